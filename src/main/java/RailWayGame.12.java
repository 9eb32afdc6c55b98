import com.nokia.mid.ui.FullCanvas;

public class RailWayGame extends FullCanvas implements Runnable {
	private byte[][] map1_1;
	private byte[][] map1_2;
	private byte[][] map2_2;
	private byte stage = 0, state;// stage=關卡
	private byte offsetX = 0;
	private byte mapState = 0;
	private short[][] enemy = new short[12][enemyN];// 0=狀態 1=行為索引 2=敵人圖 3=敵人向量 4=行為 8=X 9=Y 10=所在平台
	private byte[] me = new byte[7];// me 1=cX 2=cY 3=向量 4=狀態 6=站在平台
	private byte[][][] enemyLogical = new byte[3][21][enemyN];// 敵人行為
	private byte[] attack = new byte[enemyN];
	private byte mapChange = 0;
	private byte mapOffset = 0;
	private byte enemyCount = 0;
	private byte[] onBox = { 0, 0 };

	/**
	 * Scrolls by moving mapOffset. It takes away add while the player runs right more than 4
	 * columns past offsetX, and adds it while facing left within 6 columns of offsetX. Rightward
	 * scrolling stops at offsetX = width - 11 on the first floor, 10 elsewhere and 11 on stage 10.
	 * Leftward scrolling stops at 0 and while mapChange is set.
	 */
	private void checkMap(byte add) {
		if (me[1] - offsetX > 4 && me[3] == 0) { // 角色在中最右面 且向右跑
			if (mapState == 0) {
				if (offsetX < map1_1[0].length - 11) { // 1樓還沒跑到最後一張圖
					mapOffset -= add;
				}
			} else if (offsetX < 10 && stage != 10) {
				mapOffset -= add;
			} else if (offsetX < 11 && stage == 10) {
				mapOffset -= add;
			}
		} else if (me[1] - offsetX < 6 && me[3] == 1 && mapChange == 0 && offsetX > 0) {
			mapOffset += add;
		}
	}

	/**
	 * Advances enemy i one step through its script. While row 0 is nonzero, rows 0 to 2 are copied
	 * into enemy[2] to enemy[4].
	 */
	private void enemyLogical(int i) {
		// States 0 and above 5, a set attack flag, and behaviors 4 and 8 leave the enemy untouched
		// this tick.
		if (enemy[0][i] > 0 && enemy[0][i] <= 5 && attack[i] == 0 && enemy[4][i] != 4 && enemy[4][i] != 8) {
			if (enemyLogical[0][enemy[1][i]][i] != 0) {
				for (int j = 0; j < 3; j++) {
					enemy[2 + j][i] = enemyLogical[j][enemy[1][i]][i];
				}
			}
			// These stage pairings run after the script copy, so they win over it. When the named
			// partner enemy is alive with behavior 5, this enemy takes behavior 5 and a fixed
			// vector.
			if (stage == 1 && i == 2 && enemy[0][3] != 0 && enemy[4][3] == 5) {
				enemy[3][2] = 1;
				enemy[4][2] = 5;
			}
			if (stage == 2 && i == 1 && enemy[0][3] != 0 && enemy[4][3] == 5) {
				enemy[3][1] = 0;
				enemy[4][1] = 5;
			}
			if (stage == 3 && i == 0 && enemy[0][1] != 0 && enemy[4][1] == 5) {
				enemy[3][0] = 1;
				enemy[4][0] = 5;
			}
			if (stage == 4 && i == 1 && enemy[0][2] != 0 && enemy[4][2] == 5) {
				enemy[3][1] = 0;
				enemy[4][1] = 5;
			}
			if (stage == 4 && i == 4 && enemy[0][6] != 0 && enemy[4][6] == 5) {
				enemy[3][4] = 1;
				enemy[4][4] = 5;
			}
			if (stage == 5 && i == 4 && enemy[0][5] != 0 && enemy[4][5] == 5 && enemy[3][5] == 0) {
				enemy[3][4] = 1;
				enemy[4][4] = 5;
			}
			if (stage == 5 && i == 6 && enemy[0][5] != 0 && enemy[4][5] == 5 && enemy[3][5] == 1) {
				enemy[3][6] = 0;
				enemy[4][6] = 5;
			}
			if (stage == 6 && i == 6 && enemy[0][5] != 0 && enemy[4][5] == 5) {
				enemy[4][6] = 5;
			}
			if (stage == 7 && i == 6 && enemy[0][5] != 0 && enemy[4][5] == 5) {
				enemy[3][6] = 0;
				enemy[4][6] = 5;
			}
			if (stage == 8 && i == 4 && enemy[0][6] != 0 && enemy[4][6] == 5) {
				enemy[3][4] = 1;
				enemy[4][4] = 5;
			}
			if (stage == 9 && i == 5 && enemy[0][6] != 0 && enemy[4][6] == 5) {
				enemy[3][5] = 1;
				enemy[4][5] = 5;
			}
			// enemy[6] is cleared unless the game state is 3 or this enemy's state is 5. Behavior
			// 5 then sets it to 3, and behavior 7 to 4.
			if (state != 3 && enemy[0][i] != 5) {
				enemy[6][i] = 0;
			}
			if (enemy[4][i] == 5) {
				enemy[6][i] = 3;
			} else if (enemy[4][i] == 7) {
				enemy[6][i] = 4;
			}
			enemy[1][i]++;
			// For a dying enemy, row 0 entries 1 to 4 must be nonzero. Otherwise the wrap below
			// resets the index before it reaches 5, or 4 on stage 7, and the enemy is never
			// removed.
			if (enemy[0][i] == 4 && (enemy[1][i] == 5 || (stage == 7 && enemy[1][i] == 4))) { // 死亡後
				enemy[0][i] = 0;
				enemyCount--;
				// The marker is cleared only if the tile still holds 113 + i.
				if (mapState == 0 && map1_2[enemy[9][i] / 16][enemy[8][i] / 16] == 113 + i) {
					map1_2[enemy[9][i] / 16][enemy[8][i] / 16] = -1;
				}
				if (mapState == 1 && map2_2[enemy[9][i] / 16][enemy[8][i] / 16] == 113 + i) {
					map2_2[enemy[9][i] / 16][enemy[8][i] / 16] = -1;
				}
				// Behavior 8 enemies stay removed; the others respawn on the same tile.
				if (enemy[4][i] != 8) { // 重生
					enemy[0][i] = 2;
					enemy[1][i] = 0;
					// Both the first and second script entries are zeroed because the index is
					// advanced to 1 before the wrap check. With both at 0 the index falls back to
					// 0 every tick, so a respawned enemy never copies script rows again and keeps
					// image 1, vector 0 and behavior 1.
					enemyLogical[0][0][i] = 0;
					enemyLogical[0][1][i] = 0;
					enemy[2][i] = 1;
					enemy[3][i] = 0;
					enemy[4][i] = 1;
					if (mapState == 0) {
						// The marker is 113 plus the enemy index, cast to byte. It stays positive
						// only for i up to 14 (113 + 14 = 127). vision() treats tiles of 113 or
						// more as see-through, so at 15 the marker wraps to -128 and blocks sight
						// instead.
						map1_2[enemy[9][i] / 16][enemy[8][i] / 16] = (byte) (113 + i);
					} else if (mapState == 1) {
						map2_2[enemy[9][i] / 16][enemy[8][i] / 16] = (byte) (113 + i);
					}
					enemyCount++;
				}
			}
			// A 0 in row 0 ends a script. Every script needs one within its 21 entries, since the
			// index is advanced and read here without a bound check.
			if (enemyLogical[0][enemy[1][i]][i] == 0) {
				enemy[1][i] = 0;
			}
		}
	}

	/**
	 * Returns whether enemy i spots the player. The enemy's pixel X and Y are divided by 16 to
	 * compare with the player's tile in me[1] and me[2].
	 */
	private boolean vision(byte i) {
		if (enemy[0][i] > 0 && enemy[0][i] < 4 && enemy[4][i] != 7 && enemy[4][i] != 8) { // 敵人可移動
			// On mapState 2, enemies below index 10 never see the player.
			if (mapState == 2 && i < 10) {
				return false;
			}
			// Hard-coded player tiles are tried first; a miss falls through to the general checks.
			if (stage == 7) {
				if (i == 3 && enemy[3][i] == 0 && enemy[8][i] / 16 == 9) {
					if ((me[1] == 4 && me[2] == 2) || (me[1] == 5 && me[2] == 3) || (me[1] == 5 && me[2] == 4) || (me[1] == 6 && me[2] == 4)|| (me[1] == 3 && me[2] == 2)) {
						return true;
					}
				} else if (i == 4 && enemy[3][i] == 0) {
					if ((me[1] == 8 && me[2] == 6) || (me[1] == 9 && me[2] == 6)) {
						return true;
					}
				} else if (i == 7 && enemy[0][i] == 2) {
					if (enemy[4][i] != 8) {
						if ((me[1] == 15 && me[2] == 5 && me[6] == 0) || (me[1] == 16 && me[2] == 5 && me[6] == 0) || (me[1] == 17 && me[2] == 5)
								|| (me[1] == 17 && me[2] == 6) || (me[1] == 15 && me[2] == 4) || (me[1] == 16 && me[2] == 4)) {
							return true;
						}
					}
				}
			}
			if (stage == 8) {
				if (i == 4 && enemy[3][i] == 0) {
					if ((me[1] == 12 && me[2] == 6) || (me[1] == 11 && me[2] == 5)) {
						return true;
					}
				} else if (i == 7 && enemy[3][i] == 0 && enemy[8][i] / 16 == 17) {
					if ((me[1] == 16 && me[2] == 5) || (me[1] == 15 && me[2] == 5) || (me[1] == 15 && me[2] == 6) || (me[1] == 15 && me[2] == 3) || (me[1] == 14 && me[2] == 3)
							|| (me[1] == 14 && me[2] == 4)) {
						return true;
					}
				}
			}
			if (stage == 9) {
				if (i == 2 && enemy[3][i] == 0) {
					if ((me[1] == 3 && me[2] == 6) || (me[1] == 4 && me[2] == 6)) {
						return true;
					}
				} else if (i == 9 && enemy[3][i] == 0) {
					if ((me[1] == 16 && me[2] == 2) || (me[1] == 15 && me[2] == 2) || (me[1] == 15 && me[2] == 3)) {
						return true;
					}
				}
			} 
			// On stage 4, enemy 7 never reaches the general checks. It sees the player only at
			// column 18, rows 3 or 4, on mapState 0.
			if(stage==4&&i==7){
				if (mapState == 0 && me[1] == 18 && (me[2] == 3||me[2] == 4) ) {
					return true;
				}
				return false;
			}
			if ((mapState == 1 || mapState == 2) && me[4] != 9 && me[4] != 11 && me[4] != 10 && me[4] != 12) {
				// The enemy must face the player and lie on screen. To the right it needs vector 0
				// and a column of at most offsetX + 10; to the left, vector 1 and a column of at
				// least offsetX. Example: offsetX 3 and player column 6 allow an enemy up to 7
				// columns to the right.
				if (((enemy[8][i] / 16 - me[1] > 0 && enemy[8][i] / 16 - me[1] <= 10 - me[1] + offsetX && enemy[3][i] == 0) || (enemy[8][i] / 16 - me[1] < 0 && enemy[8][i] / 16 - me[1] >= -(me[1] - offsetX) && enemy[3][i] == 1))) {
					// While both onBox entries are nonzero, any of the first ten enemies that
					// passes the facing test sees the player at once.
					if (onBox[0] != 0 && onBox[1] != 0 && i < 10) {
						return true;
					}
					int x, y;
					if (enemy[8][i] / 16 - me[1] > 0) {
						x = 1;
					} else {
						x = -1;
					} 
					// With no vertical gap y is -1, but the same-row branches never use it.
					if (enemy[9][i] / 16 - me[2] > 0) {
						y = 1;
					} else {
						y = -1;
					}
					// Only horizontal gaps of 1 to 5 columns and vertical gaps of 0 to 2 rows are
					// tested; anything else is not seen here. The cells read reach up to two rows
					// and four columns from the player's tile, so the map needs that margin.
					if (abs((byte) (enemy[8][i] / 16 - me[1])) == 5) {
						if (abs((byte) (enemy[9][i] / 16 - me[2])) == 2) {
							// Each branch walks a fixed stepped path of cells from the player
							// toward the enemy. A cell passes sight if it is empty (-1), holds an
							// enemy marker (113 or more), or is tile 102 while me[4] is neither 2
							// nor 3.
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 1 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 1 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) && 
									(map2_2[me[2] + 1 * y][me[1] + 2 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 2 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3)) && 
									(map2_2[me[2] + 1 * y][me[1] + 3 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 3 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 3 * x] == 102&&me[4]!=2&&me[4]!=3)) && 
									(map2_2[me[2] + 1 * y][me[1] + 4 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 4 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 4 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 2 * y][me[1] + 4 * x] == (byte) -1 || map2_2[me[2] + 2 * y][me[1] + 4 * x] >= 113 || (map2_2[me[2] + 2 * y][me[1] + 4 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (abs((byte) (enemy[9][i] / 16 - me[2])) == 1) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2]][me[1] + 2 * x] == (byte) -1 || map2_2[me[2]][me[1] + 2 * x] >= 113 || (map2_2[me[2]][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 3 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 3 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 3 * x] == 102&&me[4]!=2&&me[4]!=3)) && 
									(map2_2[me[2] + 1 * y][me[1] + 4 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 4 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 4 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (enemy[9][i] / 16 - me[2] == 0) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2]][me[1] + 3 * x] == (byte) -1 || map2_2[me[2]][me[1] + 3 * x] >= 113 || (map2_2[me[2]][me[1] + 3 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2]][me[1] + 2 * x] == (byte) -1 || map2_2[me[2]][me[1] + 2 * x] >= 113 || (map2_2[me[2]][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2]][me[1] + 4 * x] == (byte) -1 || map2_2[me[2]][me[1] + 4 * x] >= 113 || (map2_2[me[2]][me[1] + 4 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						}
					} else if (abs((byte) (enemy[8][i] / 16 - me[1])) == 4) {
						if (abs((byte) (enemy[9][i] / 16 - me[2])) == 2) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 1 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 1 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) && 
									(map2_2[me[2] + 1 * y][me[1] + 2 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 2 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 3 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 3 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 3 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 2 * y][me[1] + 3 * x] == (byte) -1 || map2_2[me[2] + 2 * y][me[1] + 3 * x] >= 113 || (map2_2[me[2] + 2 * y][me[1] + 3 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (abs((byte) (enemy[9][i] / 16 - me[2])) == 1) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 3 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 3 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 3 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (enemy[9][i] / 16 - me[2] == 0) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2]][me[1] + 3 * x] == (byte) -1 || map2_2[me[2]][me[1] + 3 * x] >= 113 || (map2_2[me[2]][me[1] + 3 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2]][me[1] + 2 * x] == (byte) -1 || map2_2[me[2]][me[1] + 2 * x] >= 113 || (map2_2[me[2]][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						}
					} else if (abs((byte) (enemy[8][i] / 16 - me[1])) == 3) {
						if (abs((byte) (enemy[9][i] / 16 - me[2])) == 2) {
							if ((map2_2[me[2] + 1 * y][me[1] + 1 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 1 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 2 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 2 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (abs((byte) (enemy[9][i] / 16 - me[2])) == 1) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 2 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 2 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (enemy[9][i] / 16 - me[2] == 0) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2]][me[1] + 2 * x] == (byte) -1 || map2_2[me[2]][me[1] + 2 * x] >= 113 || (map2_2[me[2]][me[1] + 2 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						}
					} else if (abs((byte) (enemy[8][i] / 16 - me[1])) == 2) {
						if (abs((byte) (enemy[9][i] / 16 - me[2])) == 2) {
							if ((map2_2[me[2] + 1 * y][me[1] + 1 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 1 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (abs((byte) (enemy[9][i] / 16 - me[2])) == 1) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 1 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 1 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (enemy[9][i] / 16 - me[2] == 0) {
							if ((map2_2[me[2]][me[1] + 1 * x] == (byte) -1 || map2_2[me[2]][me[1] + 1 * x] >= 113 || (map2_2[me[2]][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						}
					} else if (abs((byte) (enemy[8][i] / 16 - me[1])) == 1) {
						if (abs((byte) (enemy[9][i] / 16 - me[2])) == 2) {
							if ((map2_2[me[2] + 1 * y][me[1]] == (byte) -1 || map2_2[me[2] + 1 * y][me[1]] >= 113 || (map2_2[me[2] + 1 * y][me[1]] == 102&&me[4]!=2&&me[4]!=3)) &&
									(map2_2[me[2] + 1 * y][me[1] + 1 * x] == (byte) -1 || map2_2[me[2] + 1 * y][me[1] + 1 * x] >= 113 || (map2_2[me[2] + 1 * y][me[1] + 1 * x] == 102&&me[4]!=2&&me[4]!=3))) {
								return true;
							}
						} else if (abs((byte) (enemy[9][i] / 16 - me[2])) == 1) {
							// One column apart with a vertical gap of 0 or 1, the enemy sees the
							// player without any tile check.
							return true;
						} else if (enemy[9][i] / 16 - me[2] == 0) {
							return true;
						}
					}
				}
			}
			if (stage >= 7 && stage <= 9) {
				// Stages 7 to 9 use a narrower window, a column of at most offsetX + 7, and
				// require the player and enemy to be on the same platform.
				if (((enemy[8][i] / 16 - me[1] > 0 && enemy[8][i] / 16 - me[1] <= 7 - me[1] + offsetX && enemy[3][i] == 0) || (enemy[8][i] / 16 - me[1] < 0 && enemy[8][i] / 16 - me[1] >= -(me[1] - offsetX) && enemy[3][i] == 1))
						&& me[6] == enemy[10][i]) {
					// This reads map1_2 whatever mapState is.
					if ((me[4] == 2 || me[4] == 3) && map1_2[me[2]][me[1] + 1] == (byte) 108) {
						return false;
					}
					if (me[1] < enemy[8][i] / 16) {
						// Every column strictly between them must give fun result 1 at both the
						// player's row and the enemy's row; any other value hides the player.
						for (int j = me[1] + 1; j < enemy[8][i] / 16; j++) {
							if (fun((byte) 0, (byte) j, me[2], me[1], me[2]) != (byte) 1 || fun((byte) 0, (byte) j, (byte) (enemy[9][i] / 16), me[1], me[2]) != (byte) 1) {
								return false;
							}
						}
						return true;
					} else if (me[1] > enemy[8][i] / 16) {
						for (int j = me[1] - 1; j > enemy[8][i] / 16; j--) {
							if (fun((byte) 0, (byte) j, me[2], me[1], me[2]) != (byte) 1 || fun((byte) 0, (byte) j, (byte) (enemy[9][i] / 16), me[1], me[2]) != (byte) 1) {
								return false;
							}
						}
						return true;
					} else {
						return true;
					}
				}
			}
		} else if (enemy[0][i] == 4) {
			if (abs((byte) (enemy[8][i] / 16 - me[1])) < 2 && abs((byte) (enemy[9][i] / 16 - me[2])) < 2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * -128 has no positive byte, so it comes back as -128.
	 */
	private byte abs(byte a) {
		if (a < 0) {
			return (byte) -a;
		}
		return a;
	}

}
