import com.nokia.mid.ui.FullCanvas;

public class RailWayGame extends FullCanvas implements Runnable {
    private byte[][] map1_1;
    private byte[][] map1_2;
    private byte[][] map2_1;
    private byte[][] map2_2;
    private byte[][] map3_1;
    private byte[][] map3_2;
    private byte stage = 0, mapState = 0;
    private short enemy[][] = new short[12][enemyN];
    /**
     * Player data as keyDo uses it: [0] must be above 0 for most input, [1] is the column, [2] the
     * row (maps are indexed [row][column]), [3] is flipped by 1 - x, [4] is the action state, [5]
     * is reset to 0 or -1 on some state changes, and [6] is layer 0 or 1.
     */
    private byte[] me = new byte[7];
    private byte stateInRun = 0;
    /**
     * This starts at -1, and keyDo stores 0, 1 or 2 here as the queued mapState.
     */
    private byte tempMapState = -1;
    private boolean door = true;
    private boolean top = false;
    private byte[] onBox = {0, 0};

    // Direction key handling: 1 left, 2 right, 3 up, 4 down; "what" also tries to hit an adjacent enemy.
    private void keyDo(byte key, boolean what) {
        // This check runs before the me[0] > 0 test, so in stage 9 the left key at column 13, row
        // 4 sets state 13 even when me[0] is zero or negative.
        if (stage == 9 && key == 1 && me[1] == 13 && me[2] == 4) {
            me[4] = 13;
            return;
        } else if (me[0] > 0) {
            if (key <= 2) {
                // This is the column offset of the neighbour cell: -1 for left, +1 for right.
                int enemyip = -1;
                if (key == 2) enemyip = 1;
                // No attack starts while me[4] is in 9..12.
                if (what && (me[4] < 9 || me[4] > 12)) {
                    if (mapState == 0) {
                        // Cells 113..127 hold an enemy, and the value minus 113 picks its column
                        // in enemy. For example, 115 selects column 2, so at most 15 enemies fit
                        // and each index must stay below enemyN. A hit is only tried while
                        // enemy[0] is 1..3, enemy[4] is neither 4 nor 8, and enemy[8] is a
                        // multiple of 16.
                        if (map1_2[me[2]][me[1] + enemyip] >= 113 && map1_2[me[2]][me[1] + enemyip] <= 127 && enemy[4][map1_2[me[2]][me[1] + enemyip] - 113] != 8 && enemy[4][map1_2[me[2]][me[1] + enemyip] - 113] != 4 && enemy[0][map1_2[me[2]][me[1] + enemyip] - 113] > 0 && enemy[0][map1_2[me[2]][me[1] + enemyip] - 113] < 4 && enemy[8][map1_2[me[2]][me[1] + enemyip] - 113] % 16 == 0) {
                            // By Java precedence this accepts enemy[4] == 7 from either side.
                            // Otherwise it needs enemy[3] == 0 when striking left, or enemy[3] ==
                            // 1 when striking right.
                            if ((enemyip == -1 && enemy[3][map1_2[me[2]][me[1] + enemyip] - 113] == 0 || enemy[4][map1_2[me[2]][me[1] + enemyip] - 113] == 7) || (enemyip == 1 && enemy[3][map1_2[me[2]][me[1] + enemyip] - 113] == 1 || enemy[4][map1_2[me[2]][me[1] + enemyip] - 113] == 7)) {
                                if (enemy[0][map1_2[me[2]][me[1] + enemyip] - 113] != 4) {
                                    enemy[4][map1_2[me[2]][me[1] + enemyip * 1] - 113] = 4;
                                    me[4] = 5;
                                } else if (enemy[0][map1_2[me[2]][me[1] + enemyip] - 113] == 4) {
                                    enemy[7][map1_2[me[2]][me[1] + enemyip * 1] - 113] = 0;
                                    me[4] = 5;
                                }
                            } else {
                                // From the other side the hit gives player state 4 and enemy state
                                // 3, and it takes one from enemy[7] per hit.
                                me[4] = 4;
                                enemy[4][map1_2[me[2]][me[1] + enemyip] - 113] = 3;
                                enemy[7][map1_2[me[2]][me[1] + enemyip] - 113] -= 1;
                            }
                            return;
                        }
                    } else if (map2_2[me[2]][me[1] + enemyip] >= 113 && map2_2[me[2]][me[1] + enemyip] <= 127 && enemy[4][map2_2[me[2]][me[1] + enemyip] - 113] != 8 && enemy[4][map2_2[me[2]][me[1] + enemyip] - 113] != 4 && enemy[0][map2_2[me[2]][me[1] + enemyip] - 113] > 0 && enemy[0][map2_2[me[2]][me[1] + enemyip] - 113] < 4 && enemy[8][map2_2[me[2]][me[1] + enemyip] - 113] % 16 == 0) {
                        if ((enemyip == -1 && enemy[3][map2_2[me[2]][me[1] + enemyip] - 113] == 0 || enemy[4][map2_2[me[2]][me[1] + enemyip] - 113] == 7) || (enemyip == 1 && enemy[3][map2_2[me[2]][me[1] + enemyip] - 113] == 1 || enemy[4][map2_2[me[2]][me[1] + enemyip] - 113] == 7)) {
                            if (enemy[0][map2_2[me[2]][me[1] + enemyip] - 113] != 4 && enemy[8][map2_2[me[2]][me[1] + enemyip] - 113] % 16 == 0) {
                                enemy[4][map2_2[me[2]][me[1] + enemyip * 1] - 113] = 4;
                                me[4] = 5;
                            } else if (enemy[0][map2_2[me[2]][me[1] + enemyip] - 113] == 4) {
                                enemy[7][map2_2[me[2]][me[1] + enemyip * 1] - 113] = 0;
                                me[4] = 5;
                            }
                        } else {
                            me[4] = 4;
                            enemy[4][map2_2[me[2]][me[1] + enemyip] - 113] = 3;
                            enemy[7][map2_2[me[2]][me[1] + enemyip] - 113] -= 1;
                        }
                        return;
                    }
                }
                if (stage >= 7 && stage <= 9) {
                    if (stage == 7) {
                        // In these stage cases the state is only set when the named map cell is
                        // -1. Either way the return uses up the key.
                        if (me[1] == 12 && me[2] == 5 && key == 2) {
                            if (map1_2[4][13] == -1) me[4] = 6;
                            return;
                        } else if (me[1] == 15 && me[2] == 4 && key == 1) {
                            if (map1_2[3][14] == -1) me[4] = 6;
                            return;
                        } else if (((me[1] >= 5 && me[1] <= 7) || (me[1] >= 15 && me[1] <= 16)) && me[2] == 5 && key == 2 && me[6] == 0) {
                            me[4] = 1;
                            return;
                        } else if (((me[1] >= 6 && me[1] <= 8) || (me[1] >= 16 && me[1] <= 17)) && me[2] == 5 && key == 1 && me[6] == 0) {
                            me[4] = 1;
                            return;
                        } else if (me[1] == 15 && me[2] == 5 && key == 1 && me[6] == 0) {
                            return;
                        } else if ((me[1] == 4 && me[2] == 2 && key == 2) || (me[1] == 9 && me[2] == 2 && key == 1)) {
                            me[4] = 13;
                            stateInRun = 19;
                        } else if ((me[1] == 5 && me[2] == 3 && key == 1) || (me[1] == 8 && me[2] == 3 && key == 2)) {
                            me[4] = 6;
                        } else if ((me[1] == 5 && me[2] == 3 && key == 2) || (me[1] == 8 && me[2] == 3 && key == 1)) {
                            // Stepping off here lowers the layer in me[6], moves one row down and
                            // flips me[3] between its two values. me[5] restarts at -1 here rather
                            // than 0.
                            me[4] = 20;
                            me[6] -= 1;
                            me[2] += 1;
                            me[3] = (byte) (1 - me[3]);
                            me[5] = -1;
                        }
                        if (me[1] == 3 && me[2] == 6 && map1_2[6][4] == 108 && key == 2) {
                            return;
                        } else if (me[1] == 2 && me[2] == 6 && map1_2[6][1] == 108 && key == 1) {
                            return;
                        }
                    } else if (stage == 8) {
                        if (me[1] == 2 && me[2] == 5 && key == 2) {
                            if (map1_2[4][3] == -1) me[4] = 6;
                            return;
                        } else if (me[1] == 10 && me[2] == 3 && key == 1) {
                            return;
                        } else if (me[1] == 11 && me[2] == 3 && key == 2) {
                            return;
                        } else if (me[1] == 14 && me[2] == 4 && key == 2) {
                            if (map1_2[5][15] == -1) me[4] = 13;
                            return;
                        } else if (me[1] == 5 && me[2] == 2 && key == 2) {
                            if (map1_2[3][6] == -1) me[4] = 13;
                            return;
                        } else if (me[1] == 5 && me[2] == 3 && key == 2) {
                            if (map1_2[4][6] == -1) me[4] = 13;
                            return;
                        } else if (me[1] == 6 && me[2] == 3 && key == 1) {
                            if (map1_2[2][5] == -1) me[4] = 6;
                            return;
                        } else if (me[1] == 6 && me[2] == 4 && key == 1) {
                            if (map1_2[3][5] == -1) me[4] = 6;
                            return;
                        } else if (me[1] == 8 && me[2] == 4 && key == 2) {
                            return;
                        } else if (me[1] == 8 && me[2] == 5 && key == 2) {
                            if (map1_2[4][9] == -1) me[4] = 6;
                            return;
                        } else if (me[1] == 9 && me[2] == 4 && key == 1) {
                            if (map1_2[5][8] == -1) me[4] = 13;
                            return;
                        }
                    } else if (stage == 9) {
                        if (me[1] == 12 && me[2] == 3 && key == 2) {
                            return;
                        } else if (me[1] == 13 && me[2] == 4 && key == 1) {
                            if (map1_2[12][5] == -1) me[4] = 13;
                            return;
                        } else if (me[1] == 17 && me[2] == 3 && key == 2) {
                            if (map1_2[2][18] == -1) me[4] = 6;
                            return;
                        } else if (me[1] == 18 && me[2] == 4 && key == 1) {
                            return;
                        } else if (me[1] == 15 && me[2] == 3 && key == 2) {
                            return;
                        } else if (me[1] == 11 && me[2] == 4 && key == 2) {
                            me[4] = 13;
                            return;
                        } else if (me[1] == 6 && me[2] == 3 && key == 2) {
                            return;
                        }
                    }
                } else if (stage == 10) {
                    if (me[1] == 7 && me[2] == 5 && key == 2) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 10 && me[2] == 5 && key == 1) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 8 && me[2] == 4 && key == 1 && me[6] == 1) {
                        // map2_2 values below 113 hold no enemy, so -1 also lets state 13 be set.
                        if (map2_2[5][10] < 113) me[4] = 13;
                        return;
                    } else if (me[1] == 9 && me[2] == 4 && key == 2 && me[6] == 1) {
                        if (map2_2[5][10] < 113) me[4] = 13;
                        return;
                    }
                } else if (stage == 3) {
                    if (mapState == 2 && me[1] == 11 && me[2] > 2 && key == 1) {
                        return;
                    } else if (me[1] == 3 && me[2] == 5 && key == 2 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 4 && me[2] == 4 && key == 2 && me[6] == 1) {
                        me[4] = 1;
                        return;
                    } else if (me[1] == 5 && me[2] == 4 && key == 2 && me[6] == 1) {
                        if (map2_2[5][6] == -1) me[4] = 13;
                        return;
                    } else if (me[1] == 6 && me[2] == 5 && key == 1 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 4 && me[2] == 4 && key == 1 && me[6] == 1) {
                        me[4] = 13;
                        return;
                    } else if (me[1] == 5 && me[2] == 4 && key == 1 && me[6] == 1) {
                        me[4] = 1;
                        return;
                    } else if (me[1] == 9 && me[2] == 6 && key == 2 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 10 && me[2] == 5 && key == 2 && me[6] == 1) {
                        if (map2_2[6][11] == -1) me[4] = 13;
                        return;
                    } else if (me[1] == 11 && me[2] == 6 && key == 1 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 10 && me[2] == 5 && key == 1 && me[6] == 1) {
                        if (map2_2[6][9] == -1) me[4] = 13;
                        return;
                    }
                } else if (stage == 5) {
                    if (me[1] == 7 && me[2] == 6 && key == 2 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 8 && me[2] == 5 && key == 2 && me[6] == 1) {
                        return;
                    } else if (me[1] == 8 && me[2] == 5 && key == 1 && me[6] == 1) {
                        if (map2_2[6][7] == -1) me[4] = 13;
                        return;
                    }
                } else if (stage == 6) {
                    if (me[1] == 5 && me[2] == 6 && key == 2 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 6 && me[2] == 5 && key == 2 && me[6] == 1) {
                        if (map2_2[6][7] == -1) me[4] = 13;
                        return;
                    } else if (me[1] == 7 && me[2] == 6 && key == 1 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 6 && me[2] == 5 && key == 1 && me[6] == 1) {
                        if (map2_2[6][5] == -1) me[4] = 13;
                        return;
                    } else if (me[1] == 13 && me[2] == 6 && key == 1 && me[6] == 0) {
                        me[4] = 6;
                        return;
                    } else if (me[1] == 12 && me[2] == 5 && key == 1 && me[6] == 1) {
                        return;
                    } else if (me[1] == 12 && me[2] == 5 && key == 2 && me[6] == 1) {
                        if (map2_2[6][13] == -1) me[4] = 13;
                        return;
                    }
                }
                // Horizontal bounds: right needs me[1] below the last map1_1 column on mapState 0,
                // or below 20 on other maps. Left needs me[1] > 0, so me[1] + enemyip never goes
                // below 0.
                if ((key == 2 && ((mapState == 0 && me[1] < map1_1[0].length - 1) || (mapState > 0 && me[1] < 20))) || (key == 1 && me[1] > 0)) {
                    // onBox {0, 0} means no box is held. Otherwise it holds the row and column of
                    // the 102 cell stepped onto.
                    if (onBox[0] == 0 && onBox[1] == 0) {
                        if (mapState == 0 && map1_2[me[2]][me[1] + enemyip] == 102) {
                            me[4] = 6;
                            onBox[0] = me[2];
                            onBox[1] = (byte) (me[1] + enemyip);
                            return;
                        } else if (mapState == 1 && map2_2[me[2]][me[1] + enemyip] == 102) {
                            me[4] = 6;
                            onBox[0] = me[2];
                            onBox[1] = (byte) (me[1] + enemyip);
                            return;
                        }
                    } else {
                        // While on a box, moving to a column where fun gives 1 for the cell below
                        // and the overlay cell below is -1 sets state 13 and clears onBox.
                        if (mapState == 0) {
                            if (fun((byte) 0, (byte) (me[1] + enemyip), (byte) (me[2] + 1), (byte) 0, (byte) 0) == 1 && map1_2[me[2] + 1][me[1] + enemyip] == -1) {
                                me[4] = 13;
                                onBox[0] = 0;
                                onBox[1] = 0;
                                return;
                            }
                        } else if (mapState == 1) {
                            if (fun((byte) 1, (byte) (me[1] + enemyip), (byte) (me[2] + 1), (byte) 0, (byte) 0) == 1 && map2_2[me[2] + 1][me[1] + enemyip] == -1) {
                                me[4] = 13;
                                onBox[0] = 0;
                                onBox[1] = 0;
                                return;
                            }
                        }
                    }
                    // A fun result of 1 lets the step start: state 0 becomes 1 with me[5] reset to
                    // 0, and state 2 becomes 3. Any other state is left as is.
                    if (fun(mapState, (byte) (me[1] + enemyip), me[2], (byte) (me[1]), (byte) (me[2])) == 1) {
                        if (me[4] == 0) {
                            me[4] = 1;
                            me[5] = 0;
                        } else if (me[4] == 2) {
                            me[4] = 3;
                        }
                    }
                }
                // Stages 7-9 test map 0 only. When the target cell is not 1 but the cell above it
                // is, state 6 is set; when the cell below it is, state 13 is set. A result of -1
                // for the target skips both.
                if (stage >= 7 && stage <= 9) {
                    if (fun((byte) 0, (byte) (me[1] + enemyip), me[2], (byte) 0, (byte) 0) != -1) {
                        if (!(fun((byte) 0, (byte) (me[1] + enemyip), me[2], (byte) 0, (byte) 0) == 1) && fun((byte) 0, (byte) (me[1] + enemyip), (byte) (me[2] - 1), (byte) 0, (byte) 0) == 1 && (!(fun((byte) 0, (byte) (me[1]), (byte) (me[2] - 1), (byte) (me[1]), (byte) (me[2])) == 1) || !(fun((byte) 0, (byte) (me[1] + enemyip), (byte) (me[2] - 1), (byte) (me[1]), (byte) (me[2])) != 0))) {
                            me[4] = 6;
                        } else if (!(fun((byte) 0, (byte) (me[1] + enemyip), me[2], (byte) (me[1]), (byte) (me[2])) == 1) && fun((byte) 0, (byte) (me[1] + enemyip), (byte) (me[2] + 1), (byte) 0, (byte) 0) == 1 && (!(fun((byte) 0, (byte) (me[1]), (byte) (me[2] + 1), (byte) (me[1]), (byte) (me[2])) == 1) || !(fun((byte) 0, (byte) (me[1] + enemyip), (byte) (me[2] + 1), (byte) (me[1]), (byte) (me[2])) != 0))) {
                            me[4] = 13;
                        }
                    }
                }
                if (!(stage >= 7 && stage <= 9)) {
                    // map2_1 is read one row above the player. me[2] > 1 keeps that row at 1 or
                    // more.
                    if (me[2] > 1 && mapState == 1 && ((map2_1[me[2] - 1][me[1] + enemyip] == 83) || (map2_1[me[2] - 1][me[1] + enemyip] == 84)) && me[4] == 11) {
                        me[4] = 9;
                    }
                    // map3_1 is read three rows up and map3_2 four rows up. For example, me[2] = 5
                    // reads map3_1 row 2 and map3_2 row 1, and me[2] > 4 keeps both rows at 1 or
                    // more. Stages 3 and 4 accept tile 88 only when the map3_2 cell above it is
                    // -1.
                    if (me[2] > 4 && mapState == 2 && ((map3_1[me[2] - 3][me[1] + enemyip] == 88) || (map3_1[me[2] - 3][me[1] + enemyip] == 89) || map3_1[me[2] - 3][me[1] + enemyip] == 18) && me[4] == 12) {
                        if (!(stage == 3 || stage == 4)) {
                            me[4] = 10;
                        } else if (((map3_1[me[2] - 3][me[1] + enemyip] == 88 && map3_2[me[2] - 4][me[1] + enemyip] == -1) || map3_1[me[2] - 3][me[1] + enemyip] == 89 || map3_1[me[2] - 3][me[1] + enemyip] == 18)) {
                            me[4] = 10;
                        }
                    }
                }
            } else if (key == 3) {
                if (stage == 7) {
                    // At stage 7 columns 6-7 and 15-16 on row 5, up gives state 1 on layer 0 and
                    // state 21 on layer 1.
                    if (((me[1] == 6 || me[1] == 7) || (me[1] == 15 || me[1] == 16)) && me[2] == 5 && me[6] == 0) {
                        me[4] = 1;
                        return;
                    } else if (((me[1] == 6 || me[1] == 7) || (me[1] == 15 || me[1] == 16)) && me[2] == 5 && me[6] == 1) {
                        me[4] = 21;
                        return;
                    }
                } else if (stage == 8) {
                    if (me[1] == 9 && me[2] == 4 && key == 3) {
                        return;
                    }
                } else if (stage == 2 && me[1] == 6 && me[2] == 4 && key == 3 && me[6] == 1) {
                    return;
                }
                if (((me[1] == 8 || me[1] == 9) && me[2] == 4 && me[6] == 1) && stage == 10) {
                    return;
                } else if (me[1] == 6 && me[2] == 5 && stage == 6 && me[6] == 1) {
                    return;
                } else if (me[1] == 8 && me[2] == 5 && stage == 5 && me[6] == 1) {
                    return;
                }
                if (me[2] > 0) {
                    if (fun(mapState, me[1], (byte) (me[2] - 1), (byte) (me[1]), (byte) (me[2])) == 1) {
                        if (me[4] == 0) {
                            me[4] = 1;
                            me[5] = 0;
                        } else if (me[4] == 2) {
                            me[4] = 3;
                        }
                    } else if (fun(mapState, me[1], (byte) (me[2] - 1), (byte) (0), (byte) (0)) == 2 && me[4] == 12) {
                        me[4] = 10;
                        if (me[2] == 4) {
                            me[4] = 7;
                            me[5] = 0;
                        }
                    }
                    if (!(stage >= 7 && stage <= 9)) {
                        if (me[2] > 1) {
                            // Tile 60 one row up on mapState 1 queues mapState 0 and clears door.
                            // Going down on mapState 0 reads map2_1 at me[2] itself, so row r
                            // there meets the same cell as row r + 1 here.
                            if (mapState == 1 && map2_1[me[2] - 1][me[1]] == 60) {
                                if (me[4] == 0) {
                                    me[4] = 1;
                                    me[5] = 0;
                                } else if (me[4] == 2) {
                                    me[4] = 3;
                                }
                                tempMapState = 0;
                                door = false;
                            }
                            if (mapState == 1 && (((map2_1[me[2] - 1][me[1]] == 83) || (map2_1[me[2] - 1][me[1]] == 84)) && me[4] == 0)) {
                                me[4] = 8;
                            }
                        }
                        // Going up from mapState 2 to an 88/89 tile also needs map2_2 at the
                        // player's cell to be -1, fun on map 1 to give 1 there, and state 12. It
                        // queues mapState 1.
                        if (me[2] > 3 && mapState == 2 && (((map3_1[me[2] - 3][me[1]] == 88) || (map3_1[me[2] - 3][me[1]] == 89)) && map2_2[me[2]][me[1]] == -1 && fun((byte) 1, me[1], me[2], (byte) 0, (byte) 0) == 1 && me[4] == 12)) {
                            me[4] = 17;
                            tempMapState = 1;
                        }
                    }
                }
                // me[2] > 1 keeps me[2] - 2 at 0 or more.
                if (me[2] > 1 && (stage >= 7 && stage <= 9) && fun((byte) 0, me[1], (byte) (me[2] - 1), (byte) 0, (byte) 0) == 2 && fun((byte) 0, me[1], (byte) (me[2] - 2), (byte) 0, (byte) 0) == 1) {
                    me[4] = 7;
                }
            } else if (key == 4) {
                // The lowest row in stages 7-9 depends on the layer: row 6 on layer 0, row 5 on
                // layer 1.
                if ((stage >= 7 && stage <= 9) && (me[6] == 0 && me[2] == 6)) {
                    return;
                } else if ((stage >= 7 && stage <= 9) && (me[6] == 1 && me[2] == 5)) {
                    return;
                }
                if (stage == 7) {
                    if (((me[1] == 6 || me[1] == 7) || (me[1] == 15 || me[1] == 16)) && me[2] == 4 && me[6] == 0) {
                        me[4] = 1;
                        return;
                    } else if (((me[1] == 6 || me[1] == 7) || (me[1] == 15 || me[1] == 16)) && me[2] == 5 && me[6] == 0) {
                        // Down at row 5 on layer 0 raises me[6] to 1 and gives state 22. Up on
                        // layer 1 gives state 21.
                        me[4] = 22;
                        me[6] += 1;
                        return;
                    }
                } else if (stage == 8 && me[1] == 9 && me[2] == 2 && key == 4) {
                    return;
                }
                if (me[2] < 7) {
                    if (fun(mapState, me[1], (byte) (me[2] + 1), (byte) (me[1]), (byte) (me[2])) == 1) {
                        if (me[4] == 0) {
                            me[4] = 1;
                            me[5] = 0;
                        } else if (me[4] == 2) {
                            me[4] = 3;
                        }
                    } else if (fun(mapState, me[1], (byte) (me[2] + 1), (byte) (0), (byte) (0)) == 2) {
                        // State 12 turns to 10 first. The state 0 check below is separate: at row
                        // 2 outside stages 7-9 it gives state 14 and sets top.
                        if (me[4] == 12) {
                            me[4] = 10;
                        }
                        if ((me[4] == 0 && me[2] == 2) && (!(stage >= 7 && stage <= 9))) {
                            me[4] = 14;
                            top = true;
                        }
                    }
                    if (!(stage >= 7 && stage <= 9)) {
                        if (mapState == 0 && map2_1[me[2]][me[1]] == 60) {
                            if (me[4] == 0) {
                                me[4] = 1;
                                me[5] = 0;
                            } else if (me[4] == 2) {
                                me[4] = 3;
                            }
                            tempMapState = 1;
                            door = false;
                        }
                        if (me[2] > 3 && mapState == 1 && (((map3_1[me[2] - 3][me[1]] == 88) || (map3_1[me[2] - 3][me[1]] == 89)))) {
                            if (!(stage == 3 || stage == 4)) {
                                if (me[4] == 0) {
                                    me[4] = 16;
                                    tempMapState = 2;
                                }
                            } else if (!(map3_1[me[2] - 3][me[1]] == 88 && map3_2[me[2] - 4][me[1]] == 101) && !(map3_1[me[2] - 3][me[1]] == 89 && map3_2[me[2] - 4][me[1] - 1] == 101)) {
                                if (me[4] == 0) {
                                    me[4] = 16;
                                    tempMapState = 2;
                                }
                            }
                        }
                        // Down onto an 83/84 tile needs map2_2 here to be -1, fun on map 1 to give
                        // 1, and state 11. It gives state 15.
                        if (me[2] > 1 && mapState == 1 && (((map2_1[me[2] - 1][me[1]] == 83) || (map2_1[me[2] - 1][me[1]] == 84)) && map2_2[me[2]][me[1]] == -1 && fun((byte) 1, me[1], me[2], (byte) 0, (byte) 0) == 1 && me[4] == 11)) {
                            me[4] = 15;
                        }
                    }
                }
                if (me[2] < 6 && (stage >= 7 && stage <= 9) && fun((byte) 0, me[1], (byte) (me[2] + 1), (byte) 0, (byte) 0) == 2 && fun((byte) 0, me[1], (byte) (me[2] + 2), (byte) 0, (byte) 0) == 1) {
                    me[4] = 14;
                }
            }
        }
    }
}
