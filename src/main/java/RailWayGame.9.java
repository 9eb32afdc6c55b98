import com.nokia.mid.ui.FullCanvas;

public class RailWayGame extends FullCanvas implements Runnable {
	private boolean dead = false;
	private byte timer;
	private byte[][] map1_2;
	private byte[][] map2_2;
	private byte stage = 0;
	private byte state;
	private byte offsetX = 0;
	private byte mapState = 0;
	/**
	 * Must stay at most 15, because map cells store 113 + i as a byte, and 113 + 14 = 127 is the
	 * largest value a byte can hold.
	 */
	private byte enemyN = 15;
	private short[][] enemy = new short[12][enemyN];
	private byte[] me = new byte[7];
	private byte[][][] enemyLogical = new byte[3][21][enemyN];
	private byte[] attack = new byte[enemyN];
	private byte fire = 0;
	private boolean power = false;
	private byte[] enemyOver = new byte[enemyN];
	private byte enemyCount = 0;
	private byte killEnemy = 0;
	
	/**
	 * Advances enemy i by one tick: the dying countdown, reacting to being seen, occupancy marks
	 * on the map, movement and attacks. The enemy rows are attributes and the columns are enemy
	 * indices; a type (row 0) of 0 means the slot is empty.
	 */
	private void checkEnemy(int i) {
		if (enemy[0][i] > 0 && enemy[0][i] <= 5) {
			// A nonzero enemyOver is a countdown that grows by one each call. Type 5 enters it in
			// any action state; other types enter it only in state 8.
			if ((enemy[4][i] == 8 || enemy[0][i] == 5) && enemyOver[i] > 0) {
				enemyOver[i]++;
				if (enemyOver[i] == 6) {
					if (enemy[0][i] == 5)
						enemy[4][i] = 4;
				}
				if (enemyOver[i] > 6) {
					// Only types 1 to 4 change enemyCount and killEnemy, so type 5 never counts as
					// a kill.
					if (enemy[0][i] < 5) {
						enemyCount--;
						killEnemy++;
					}

					dead = false;
					enemyOver[i] = 0;
					enemy[0][i] = 0;
					// map cells holding 113 + i mark the tile occupied by enemy i
					if (stage >= 7 && stage <= 9) {
						// In stages 7 to 9, rows 0 to 6 of map1_2 hold no markers.
						for (int j = 1; j < 7; j++) {
							for (int k = 0; k < 21; k++) {
								if (map1_2[j][k] == 113 + i) {
									map1_2[j][k] = -1;
								}
							}
						}
					} else {
						for (int j = 0; j < 7; j++) {
							for (int k = 0; k < 21; k++) {
								if (map2_2[j][k] == 113 + i) {
									map2_2[j][k] = -1;
								}
							}
						}
					}
				}
				// Type 5 falls through, so it keeps moving while its countdown runs.
				if(enemy[0][i]!=5) return;
			}
			// When row 7 drops to 0 or below, the dying state 8 starts and the countdown begins at
			// 1.
			if (((enemy[7][i] <= 0) && (enemy[4][i] < 8))) {
				enemy[4][i] = 8;
				enemyOver[i] = (byte) 1;
				return;
			}
			
			

			if (attack[i] > 0) {
				if (vision((byte) i)) {

					attack[i]++;

					// Once attack reaches 5, the enemy picks an action on every tick it can see
					// the target. Resetting it to 6 below keeps the byte from overflowing.
					if (attack[i] >= 5) {
						if(attack[i]==5) timer = (byte) 0;
						if (me[0] > 0) {
							if (enemy[0][i] == 1) {
								// Type 1 attacks only from the same row and the next column, and
								// only when its x is tile aligned (x % 16 == 0). Otherwise it
								// steps one tile toward the target.
								if (enemy[9][i] / 16 == me[2]) {
									if (enemy[8][i] / 16 > me[1]) {
										if (enemy[8][i] / 16 - 1 == me[1]) {
											if (enemy[8][i] % 16 == 0) {
												enemy[4][i] = 2;

											}
										} else {
											if (mapState == 0) {
												// A step is taken only into a -1 cell. Row 11 counts
												// the net columns walked, minus for left and plus
												// for right.
												if (map1_2[enemy[9][i] / 16][enemy[8][i] / 16 - 1] == -1) {
													enemy[4][i] = 1;
													enemy[3][i] = 0;
													enemy[2][i] = 1;
													enemy[11][i] -= 1;
												}
											} else if (mapState == 1 || mapState == 2) {
												if (map2_2[enemy[9][i] / 16][enemy[8][i] / 16 - 1] == -1) {
													enemy[4][i] = 1;
													enemy[3][i] = 0;
													enemy[2][i] = 1;
													enemy[11][i] -= 1;
												}
											}
										}
									}
									if (enemy[8][i] / 16 < me[1]) {
										if (enemy[8][i] / 16 + 1 == me[1]) {

											if (enemy[8][i] % 16 == 0) {
												enemy[4][i] = 2;

											}
										} else {
											if (mapState == 0) {
												if (map1_2[enemy[9][i] / 16][enemy[8][i] / 16 + 1] == -1) {
													enemy[4][i] = 1;
													enemy[3][i] = 1;
													enemy[2][i] = 1;
													enemy[11][i] += 1;
												}
											} else if (mapState == 1 || mapState == 2) {
												if (map2_2[enemy[9][i] / 16][enemy[8][i] / 16 + 1] == -1) {
													enemy[4][i] = 1;
													enemy[3][i] = 1;
													enemy[2][i] = 1;
													enemy[11][i] += 1;
												}
											}
										}
									}
								}
							} else {
								// Types other than 1 attack from any range that vision allows.
								enemy[4][i] = 2;
							}
						}
						attack[i] = 6;
						enemy[6][i] = 0;
					}
				}
				else {
					attack[i]++;
					// After losing sight for more than 10 ticks, the enemy walks back one column
					// at a time until row 11 is 0, and only then ends the attack.
					if (attack[i] > 10) {
						if(enemy[11][i]==0){
							attack[i] = 0;
							enemy[6][i] = 0;
							timer = (byte) 0;
						}else{
							if(attack[i]==6) timer = (byte) 0;
							if (enemy[11][i] > 0) {
								enemy[4][i] = 1;
								enemy[2][i] = 1;
								enemy[3][i] = 0;
								enemy[11][i] -= 1;

							}
							else if(enemy[11][i] < 0){
								enemy[4][i] = 1;
								enemy[2][i] = 1;
								enemy[3][i] = 1;
								enemy[11][i] += 1;
							}
						}

					}
					if (attack[i] > 0) {
						// An idle enemy that is still pursuing enters state 6, which returns to 0
						// after two ticks.
						if ((enemy[4][i] == 0)) {
							enemy[4][i] = 6;
							enemy[6][i] = 2;
						}
					}
				}
			} else if (enemy[5][i] == 0) {
				if (vision((byte) i)) {
					if(enemy[0][i] != 4){
						attack[i] = 1;
						enemy[6][i] = 1;
						// Seeing the target alerts the other on-screen enemies of types 1 to 3.
						// These are the ones whose tile column lies strictly between offsetX and
						// offsetX + 11, that are not moving and not yet attacking. They also turn
						// around.
						for (int j = 0; j < enemyN; j++) {
							if(j != i && enemy[8][j]/16>offsetX&&enemy[8][j]/16<offsetX+11){
									if((enemy[4][j] != 1)&&enemy[0][j]>0) {
										if (enemy[0][j]>0&&enemy[0][j]<4&&attack[j] == 0) {
											enemy[4][j] = 0;
											// The facing value is 0 or 1, so 1 minus it swaps left
											// and right.
											enemy[3][j]=(byte)(1-enemy[3][j]);
											attack[j] = 1;
										}
									}
							}
						}
					}else{
						// Type 4 does not pursue. It gets an enemyLogical script chosen by stage.
						enemy[6][i] = 1;
						
						if (stage == 2) {  
							enemyLogical[0][0][i] = 3;
							enemyLogical[1][0][i] = 1;
							enemyLogical[2][0][i] = 1;

							enemyLogical[0][1][i] = 1;
							enemyLogical[1][1][i] = 1;
							enemyLogical[2][1][i] = 1;

							enemyLogical[0][2][i] = 1;
							enemyLogical[1][2][i] = 1;
							enemyLogical[2][2][i] = 1;

							enemyLogical[0][3][i] = 1;
							enemyLogical[1][3][i] = 1;
							enemyLogical[2][3][i] = 1;

							enemyLogical[0][4][i] = 1;
							enemyLogical[1][4][i] = 1;
							enemyLogical[2][4][i] = 1;

						enemyLogical[0][5][i] = 0;
						} else if (stage == 4) {  
							enemyLogical[0][0][i] = 2;
							enemyLogical[1][0][i] = 1;
							enemyLogical[2][0][i] = 1;

							enemyLogical[0][1][i] = 1;
							enemyLogical[1][1][i] = 1;
							enemyLogical[2][1][i] = 1;

							enemyLogical[0][2][i] = 1;
							enemyLogical[1][2][i] = 1;
							enemyLogical[2][2][i] = 1;

							enemyLogical[0][3][i] = 1;
							enemyLogical[1][3][i] = 1;
							enemyLogical[2][3][i] = 1;

							enemyLogical[0][4][i] = 1;
							enemyLogical[1][4][i] = 1;
							enemyLogical[2][4][i] = 1;

							enemyLogical[0][5][i] = 0;
						} else if (stage == 6) {  
							enemyLogical[0][0][i] = 1;
							enemyLogical[1][0][i] = 1;
							enemyLogical[2][0][i] = 1;

							enemyLogical[0][1][i] = 1;
							enemyLogical[1][1][i] = 1;
							enemyLogical[2][1][i] = 1;

							enemyLogical[0][2][i] = 1;
							enemyLogical[1][2][i] = 1;
							enemyLogical[2][2][i] = 1;

							enemyLogical[0][3][i] = 1;
							enemyLogical[1][3][i] = 1;
							enemyLogical[2][3][i] = 1;

							enemyLogical[0][4][i] = 3;
							enemyLogical[1][4][i] = 1;
							enemyLogical[2][4][i] = 1;

							enemyLogical[0][5][i] = 0;
						}
						if (stage == 7) {
							enemyLogical[0][0][i] = 3;
							enemyLogical[1][0][i] = 1;
							enemyLogical[2][0][i] = 1;

							enemyLogical[0][1][i] = 1;
							enemyLogical[1][1][i] = 1;
							enemyLogical[2][1][i] = 1;

							enemyLogical[0][2][i] = 1;
							enemyLogical[1][2][i] = 1;
							enemyLogical[2][2][i] = 1;

							enemyLogical[0][3][i] = 1;
							enemyLogical[1][3][i] = 1;
							enemyLogical[2][3][i] = 1;

							enemyLogical[0][4][i] = 1;
							enemyLogical[0][4][i] = 1;
							
							enemyLogical[0][4][i] = 0;

							enemyLogical[0][5][i] = 0;
						} else if (stage == 8) {

							enemyLogical[0][0][i] = 1;
							enemyLogical[1][0][i] = 1;
							enemyLogical[2][0][i] = 1;

							enemyLogical[0][1][i] = 3;
							enemyLogical[1][1][i] = 1;
							enemyLogical[2][1][i] = 1;

							enemyLogical[0][2][i] = 1;
							enemyLogical[1][2][i] = 1;
							enemyLogical[2][2][i] = 1;

							enemyLogical[0][3][i] = 3;
							enemyLogical[1][3][i] = 1;
							enemyLogical[2][3][i] = 1;

							enemyLogical[0][4][i] = 1;
							enemyLogical[1][4][i] = 1;
							enemyLogical[2][4][i] = 1;

							enemyLogical[0][5][i] = 0;
						} else if (stage == 9) {

							enemyLogical[0][0][i] = 1;
							enemyLogical[1][0][i] = 1;
							enemyLogical[2][0][i] = 1;

							enemyLogical[0][1][i] = 3;
							enemyLogical[1][1][i] = 1;
							enemyLogical[2][1][i] = 1;

							enemyLogical[0][2][i] = 1;
							enemyLogical[1][2][i] = 1;
							enemyLogical[2][2][i] = 1;

							enemyLogical[0][3][i] = 1;
							enemyLogical[1][3][i] = 1;
							enemyLogical[2][3][i] = 1;

							enemyLogical[0][4][i] = 3;
							enemyLogical[1][4][i] = 1;
							enemyLogical[2][4][i] = 1;

							enemyLogical[0][5][i] = 0;
						}
					}
				}
			}
		}

		if (enemy[0][i] > 0 && enemy[0][i] < 4 && (enemy[4][i] < 8)) {

			if(state == 10){
				int addY = 0;
				// Despite the name, addY offsets x. When facing right, the marked tile is the one
				// under the far edge, 15 pixels in.
				if(enemy[3][i]==1) addY = 15;
				if(mapState == 0&&stage >= 7 && stage <= 9){
					// Clears this enemy's marker from the four neighbouring cells, then stamps the
					// current cell. Each enemy therefore keeps a single marker as it moves.
					if (map1_2[enemy[9][i] / 16 - 1][(enemy[8][i] + addY) / 16] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16 - 1][(enemy[8][i] + addY) / 16] = -1;
					}
					if (map1_2[enemy[9][i] / 16 + 1][(enemy[8][i] + addY) / 16] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16 + 1][(enemy[8][i] + addY) / 16] = -1;
					}
					if (map1_2[enemy[9][i] / 16][(enemy[8][i] + addY) / 16 - 1] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16][(enemy[8][i] + addY) / 16 - 1] = -1;
					}
					if (map1_2[enemy[9][i] / 16][(enemy[8][i] + addY) / 16 + 1] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16][(enemy[8][i] + addY) / 16 + 1] = -1;
					}
					map1_2[enemy[9][i] / 16][(enemy[8][i] + addY) / 16] = (byte) (113 + i);
				}else{
					if (map1_2[enemy[9][i] / 16][(enemy[8][i] + addY) / 16] != (byte) (113 + i)) {
						// These checks keep the neighbour index inside rows 0 and up and columns 0
						// to 20.
						if (enemy[9][i] / 16 > 0) {
							if (map2_2[enemy[9][i] / 16 - 1][(enemy[8][i] + addY) / 16] == (byte) (113 + i)) {
								map2_2[enemy[9][i] / 16 - 1][(enemy[8][i] + addY) / 16] = -1;
							}
						}
						if (map2_2[enemy[9][i] / 16 + 1][(enemy[8][i] + addY) / 16] == (byte) (113 + i)) {
							map2_2[enemy[9][i] / 16 + 1][(enemy[8][i] + addY) / 16] = -1;
						}
						if (enemy[8][i] / 16 > 0) {
							if (map2_2[enemy[9][i] / 16][(enemy[8][i] + addY) / 16 - 1] == (byte) (113 + i)) {
								map2_2[enemy[9][i] / 16][(enemy[8][i] + addY) / 16 - 1] = -1;
							}
						}
						if (enemy[8][i] / 16 < 20) {
							if (map2_2[enemy[9][i] / 16][(enemy[8][i] + addY) / 16 + 1] == (byte) (113 + i)) {
								map2_2[enemy[9][i] / 16][(enemy[8][i] + addY) / 16 + 1] = -1;
							}
						}
						map2_2[enemy[9][i] / 16][(enemy[8][i] + addY) / 16] = (byte) (113 + i);
					}
				}
			}
			enemy[5][i]++;
			// These action states do not count ticks.
			if (enemy[4][i] == 0 || enemy[4][i] == 3 || enemy[4][i] == 5 || enemy[4][i] == 7 || enemy[4][i] == 9) {
				enemy[5][i] = 0;
			}

			// A step takes three ticks, moving 5, 5 and then 6 pixels. That totals 16, one tile,
			// after which the enemy enters state 9.
			if (enemy[4][i] == 1) {
				if (enemy[5][i] == 1 || enemy[5][i] == 2) {
					if (enemy[2][i] == 2) {
						enemy[9][i] -= 5;
					} else if (enemy[2][i] == 3) {
						enemy[9][i] += 5;
					} else if (enemy[2][i] == 1) {
						if (enemy[3][i] == 0) {
							enemy[8][i] -= 5;
						} else if (enemy[3][i] == 1) {
							enemy[8][i] += 5;
						}
					}
				}
				if (enemy[5][i] > 2) {
					if (enemy[2][i] == 2) {
						enemy[9][i] -= 6;
					} else if (enemy[2][i] == 3) {

						enemy[9][i] += 6;
					} else if (enemy[2][i] == 1) {
						if (enemy[3][i] == 0) {
							enemy[8][i] -= 6;
						} else if (enemy[3][i] == 1) {
							enemy[8][i] += 6;
						}
					}
					enemy[5][i] = 0;
					enemy[4][i] = 9;

				}
			} else if (enemy[4][i] == 4) {
				// Setting row 7 to 0 makes the next call enter the dying branch.
				if (enemy[5][i] > 3) {
					enemy[5][i] = 0;
					enemy[4][i] = 0;
					enemy[7][i] = 0;
				}
			} else if (enemy[4][i] == 6) {
				if (enemy[5][i] > 1) {
					enemy[5][i] = 0;
					enemy[4][i] = 0;
				}
			} else if (enemy[4][i] == 2) {
				if (enemy[0][i] == 1) {
					if (enemy[5][i] > 1) {
						// Type 1 deals 10 damage only if the target is still in the adjacent cell
						// it faces, and never while power is set.
						if((me[2] == enemy[9][i] / 16&&(((enemy[3][i] == 0)&&(me[1] == enemy[8][i] / 16 - 1)) || ((enemy[3][i] == 1) && (me[1] == enemy[8][i] / 16 + 1))))&&(!power)){
							me[0] -= 10;
						}
						enemy[5][i] = 0;
						enemy[4][i] = 0;

					}
				} else if (enemy[0][i] == 2) {
					// Type 2 hits after three ticks for 30 damage and type 3 after one tick for
					// 20. fire keeps whichever value was set first.
					if (enemy[5][i] > 2) {
						if(fire==0) fire = 1;
						if(!power) me[0] -= 30;
						enemy[5][i] = 0;
						enemy[4][i] = 0;

					}
				} else if (enemy[0][i] == 3) {
					if (enemy[5][i] > 0) {
						if(fire==0) fire = 2;
						if(!power) me[0] -= 20;
						enemy[5][i] = 0;
						enemy[4][i] = 0;
						
					}
				}
			}

		} else if (enemy[0][i] == 5) {
				
			// In type 5, state 2 moves one tile and then becomes 3, and state 4 moves and then
			// becomes 1.
			if (enemy[4][i] == 2 || enemy[4][i] == 4) {
				if (enemy[5][i] == 0 || enemy[5][i] == 1) {
					if (enemy[2][i] == 2) {
						enemy[9][i] -= 5;
					} else if (enemy[2][i] == 3) {
						enemy[9][i] += 5;
					} else if (enemy[3][i] == 0) {
						enemy[8][i] -= 5;
					} else if (enemy[3][i] == 1) {
						enemy[8][i] += 5;
					}
				}
				if ((enemy[5][i] == 2)||(enemy[4][i] == 4)) {
					if (enemy[2][i] == 2) {
						enemy[9][i] -= 6;
					} else if (enemy[2][i] == 3) {
						enemy[9][i] += 6;
					} else if (enemy[3][i] == 0) {
						enemy[8][i] -= 6;
					} else if (enemy[3][i] == 1) {
						enemy[8][i] += 6;
					}
				}
			}
			enemy[5][i]++;
			if (enemy[4][i] == 0 && enemy[5][i] >1){
				enemy[5][i] = 0;
			}
			if(enemy[4][i] == 1 || enemy[4][i]==3) {
				enemy[5][i] = 0;
			}
			if ((enemy[4][i] == 2 || enemy[4][i] == 4)&&enemy[5][i] > 2 ) {
				enemy[5][i] = 0;

				if (enemy[4][i] == 2)
					enemy[4][i] = 3;
				else if (enemy[4][i] == 4)
					enemy[4][i] = 1;

			}
		}else if(enemy[0][i] == 4){
			// Type 4 marks its occupied cell only in state 2, and does so regardless of the state
			// field.
			if(enemy[4][i]==2){
				if(mapState == 0&&stage >= 7 && stage <= 9){
					
					if (map1_2[enemy[9][i] / 16 - 1][enemy[8][i] / 16] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16 - 1][enemy[8][i] / 16] = -1;
					}
					if (map1_2[enemy[9][i] / 16 + 1][enemy[8][i] / 16] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16 + 1][enemy[8][i] / 16] = -1;
					}
					if (map1_2[enemy[9][i] / 16][enemy[8][i] / 16 - 1] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16][enemy[8][i] / 16 - 1] = -1;
					}
					if (map1_2[enemy[9][i] / 16][enemy[8][i] / 16 + 1] == (byte) (113 + i)) {
						map1_2[enemy[9][i] / 16][enemy[8][i] / 16 + 1] = -1;
					}
					map1_2[enemy[9][i] / 16][enemy[8][i] / 16] = (byte) (113 + i);
				}else{
					if (map1_2[enemy[9][i] / 16][enemy[8][i] / 16] != (byte) (113 + i)) {
						
						if (map2_2[enemy[9][i] / 16 - 1][enemy[8][i] / 16] == (byte) (113 + i)) {
							map2_2[enemy[9][i] / 16 - 1][enemy[8][i] / 16] = -1;
						}
						if (map2_2[enemy[9][i] / 16 + 1][enemy[8][i] / 16] == (byte) (113 + i)) {
							map2_2[enemy[9][i] / 16 + 1][enemy[8][i] / 16] = -1;
						}
						if (map2_2[enemy[9][i] / 16][enemy[8][i] / 16 - 1] == (byte) (113 + i)) {
							map2_2[enemy[9][i] / 16][enemy[8][i] / 16 - 1] = -1;
						}
						if (map2_2[enemy[9][i] / 16][enemy[8][i] / 16 + 1] == (byte) (113 + i)) {
							map2_2[enemy[9][i] / 16][enemy[8][i] / 16 + 1] = -1;
						}
						map2_2[enemy[9][i] / 16][enemy[8][i] / 16] = (byte) (113 + i);
					}
				}
			}
			if(enemy[4][i] == 1){
				if (enemy[5][i] == 0 || enemy[5][i] == 1) {
					if (enemy[2][i] == 2) {
						enemy[9][i] -= 5;
					} else if (enemy[2][i] == 3) {
						enemy[9][i] += 5;
					} else if (enemy[3][i] == 0) {
						enemy[8][i] -= 5;
					} else if (enemy[3][i] == 1) {
						enemy[8][i] += 5;
					}
				}
				if ((enemy[5][i] == 2)) {
					if (enemy[2][i] == 2) {
						enemy[9][i] -= 6;
					} else if (enemy[2][i] == 3) {
						enemy[9][i] += 6;
					} else if (enemy[3][i] == 0) {
						enemy[8][i] -= 6;
					} else if (enemy[3][i] == 1) {
						enemy[8][i] += 6;
					}
				}
			}
			enemy[5][i]++;
			if (enemy[4][i] == 0 || enemy[4][i] == 2){
				enemy[5][i] = 0;
				
			}
			// After a three-tick step of 5, 5 and 6 pixels, type 4 returns to state 2.
			if(enemy[4][i]==1 && enemy[5][i] > 2 ){
				enemy[5][i] = 0;
				enemy[4][i] = 2;
			}
		}
	}
}
