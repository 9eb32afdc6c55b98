import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class RailWayGame extends FullCanvas implements Runnable
{
	private int w = getWidth();
	private int h = getHeight();

	private byte timer;

	private byte[][] map1_1;
	private byte[][] map1_2;
	private byte[][] map2_1;
	private byte[][] map2_2;
	private byte[][] map3_1;
	private byte[][] map3_2;
	private byte stage = 0;
	private byte offsetX = 0;
	private short[][] enemy = new short[12][enemyN];
	private byte keyWay = 0;
	private boolean box=false;
	private byte enemyCount =0;
	private byte stageHH=50;

	/**
	 * Returns 1 if (x, y) can be entered, 2 or 3 for two special tile groups, -1 on map 0 when a
	 * map1_2 entry occupies it, else 0. Cell (20, 5) is checked first on every map and opens only
	 * once enemyCount is 0. A 108 entry moves one cell in the keyWay direction (1 left, 2 right, 3
	 * up, 4 down); box is set and 1 returned only if that next cell is itself enterable, otherwise
	 * 0.
	 */
	private byte fun(byte whatMap,byte x,byte y,byte oldX,byte oldY)
	{
		//門基
		if(y==5 && x==20){if(enemyCount==0){return 1;}else{return 0;}}
		if(whatMap==0)
		{
			// A 99 one row below blocks the cell; y + 1 must stay inside map1_2.
			if(map1_2[y+1][x]==99){return 0;}
		}
		if(stage >= 7 && stage <= 9)
		{
			// An old position of (0, 0) skips the transition rule below.
			if(oldX!=0 || oldY!=0)
			{
				// In stages 7 to 9, stepping between tiles 2, 3, 15, 16, 28, 29, 43, 44 and the
				// ranges 6-10, 19-23, 32-36 is refused in both directions.
				if((map1_1[y][x] == 2 || map1_1[y][x] == 3 || map1_1[y][x] == 15 || map1_1[y][x] == 16 || map1_1[y][x] == 28 || map1_1[y][x] == 29 || map1_1[y][x] == 43 || map1_1[y][x] == 44)
					&&
					((map1_1[oldY][oldX] >= 6 && map1_1[oldY][oldX] <= 10) || (map1_1[oldY][oldX] >= 19 && map1_1[oldY][oldX] <= 23) || (map1_1[oldY][oldX] >= 32 && map1_1[oldY][oldX] <= 36))
					){return 0;}
				if((map1_1[oldY][oldX] == 2 || map1_1[oldY][oldX] == 3 || map1_1[oldY][oldX] == 15 || map1_1[oldY][oldX] == 16 || map1_1[oldY][oldX] == 28 || map1_1[oldY][oldX] == 29 || map1_1[oldY][oldX] == 43 || map1_1[oldY][oldX] == 44)
					&&
					((map1_1[y][x] >= 6 && map1_1[y][x] <= 10) || (map1_1[y][x] >= 19 && map1_1[y][x] <= 23) || (map1_1[y][x] >= 32 && map1_1[y][x] <= 36))
					){return 0;}
			}
		}

		if(whatMap==0)//1.1
		{
			if(map1_1[y][x]<2 || map1_1[y][x]>44 || map1_1[y][x]==5 || map1_1[y][x]==11 || map1_1[y][x]==12 || map1_1[y][x]==14 || map1_1[y][x]==18 || map1_1[y][x]==24 || map1_1[y][x]==25 || map1_1[y][x]==27 || map1_1[y][x]==31 || (map1_1[y][x]>=37 && map1_1[y][x]<=42))
			{
				if(map1_1[y][x]==1 || map1_1[y][x]==5 || map1_1[y][x]==14 || map1_1[y][x]==18 || map1_1[y][x]==27 || map1_1[y][x]==31 || map1_1[y][x]==39 || map1_1[y][x]==41 || map1_1[y][x]==42 || map1_1[y][x]==40 || map1_1[y][x]==45 || map1_1[y][x]==46)
				{
					// Entries above 112 index enemy[4] at value minus 113, so 113 reads slot 0; a
					// slot holding 8 counts as empty.
					if(map1_2[y][x]!=-1 && (map1_2[y][x]<=112 || enemy[4][map1_2[y][x]-113]!=8 )){return -1;}else{return 2;}
				}
				else if(map1_1[y][x]==47 || map1_1[y][x]==60)
				{
					return 3;
				}
				else
				{
					return 0;
				}
			}
			else{if(map1_2[y][x]==-1 || (map1_2[y][x]>112 && enemy[4][map1_2[y][x]-113]==8)){return 1;}else if(map1_2[y][x]!=108){return -1;}else{byte chgx,chgy;chgx=0;chgy=0;if(keyWay==1){chgx=-1;}else if(keyWay==2){chgx=1;}else if(keyWay==3){chgy=-1;}else if(keyWay==4){chgy=1;}if(map1_1[y+chgy][x+chgx]>=2 && map1_1[y+chgy][x+chgx]<=44 && map1_1[y+chgy][x+chgx]!=5 && map1_1[y+chgy][x+chgx]!=11 && map1_1[y+chgy][x+chgx]!=12 && map1_1[y+chgy][x+chgx]!=14 && map1_1[y+chgy][x+chgx]!=18 && map1_1[y+chgy][x+chgx]!=24 && map1_1[y+chgy][x+chgx]!=25 && map1_1[y+chgy][x+chgx]!=27 && map1_1[y+chgy][x+chgx]!=31 && !(map1_1[y+chgy][x+chgx]>=37 && map1_1[y+chgy][x+chgx]<=42) && (map1_2[y+chgy][x+chgx]==-1 || (map1_2[y+chgy][x+chgx]>112 && enemy[4][map1_2[y+chgy][x+chgx]-113]==8))  ){box=true;return 1;}}}
		}
		else if(whatMap==1 || (whatMap==2 && y<2))//map2_2
		{
			// 68 lies in the blocked range but is sent to the enterable branch.
			if((map2_1[y][x]<2 || map2_1[y][x]>44 || map2_1[y][x]==5 || map2_1[y][x]==11 || map2_1[y][x]==12 || map2_1[y][x]==14 || map2_1[y][x]==18 || map2_1[y][x]==24 || map2_1[y][x]==25 || map2_1[y][x]==27 || map2_1[y][x]==31 || (map2_1[y][x]>=37 && map2_1[y][x]<=42)) && map2_1[y][x]!=68)
			{
				if(map2_1[y][x]==1 || map2_1[y][x]==5 || map2_1[y][x]==14 || map2_1[y][x]==18 || map2_1[y][x]==27 || map2_1[y][x]==31 || map2_1[y][x]==39 || map2_1[y][x]==41 || map2_1[y][x]==42 || map2_1[y][x]==40 || map2_1[y][x]==45 || map2_1[y][x]==46)
				{
					return 2;
				}
				else if(map2_1[y][x]==47 || map2_1[y][x]==60)
				{
					return 3;
				}
				else
				{
					return 0;
				}
			}
			else
			{
				if(map2_2[y][x]==-1 || map2_2[y][x]==106 || map2_2[y][x]==107 || (map2_2[y][x]>112 && enemy[4][map2_2[y][x]-113]==8) )
				{
					return 1;
				}
				else if(map2_2[y][x]==108) {
					byte chgx, chgy;
					chgx = 0;
					chgy = 0;
					// keyWay 0 leaves the offset at zero, so the check below reads the box's own
					// cell, which holds 108, and the push fails.
					if (keyWay == 1) {
						chgx = -1;
					} else if (keyWay == 2) {
						chgx = 1;
					} else if (keyWay == 3) {
						chgy = -1;
					} else if (keyWay == 4) {
						chgy = 1;
					}
					// The cell beyond must lie inside map2_1, or the index goes out of range.
					if (map2_1[y + chgy][x + chgx] >= 2 && map2_1[y + chgy][x + chgx] <= 44 && map2_1[y + chgy][x + chgx] != 5 && map2_1[y + chgy][x + chgx] != 11 && map2_1[y + chgy][x + chgx] != 12 && map2_1[y + chgy][x + chgx] != 14 && map2_1[y + chgy][x + chgx] != 18 && map2_1[y + chgy][x + chgx] != 24 && map2_1[y + chgy][x + chgx] != 25 && map2_1[y + chgy][x + chgx] != 27 && map2_1[y + chgy][x + chgx] != 31 && !(map2_1[y + chgy][x + chgx] >= 37 && map2_1[y + chgy][x + chgx] <= 42) && (map2_2[y + chgy][x + chgx] == -1 || (map2_2[y + chgy][x + chgx] > 112 && enemy[4][map2_2[y + chgy][x + chgx] - 113] == 8))) {
						box = true;
						return 1;
					}
				}
			}
		}
		else if(whatMap==2 && y>=2)//map3_2
		{
			// map3 rows start two rows down; rows past the fifth are shifted up by one more
			byte row=(byte)(y-2);
			// With y = 6 and y = 7, both read row 4.
			if(row>4){row--;}
			if(map3_1[row][x]<2 || map3_1[row][x]>44 || map3_1[row][x]==5 || map3_1[row][x]==11 || map3_1[row][x]==12 || map3_1[row][x]==14 || map3_1[row][x]==18 || map3_1[row][x]==24 || map3_1[row][x]==25 || map3_1[row][x]==27 || map3_1[row][x]==31 || (map3_1[row][x]>=37 && map3_1[row][x]<=42))
			{
				if(map3_1[row][x]==1 || map3_1[row][x]==5 || map3_1[row][x]==14 || map3_1[row][x]==18 || map3_1[row][x]==27 || map3_1[row][x]==31 || map3_1[row][x]==39 || map3_1[row][x]==41 || map3_1[row][x]==42 || map3_1[row][x]==40 || map3_1[row][x]==45 || map3_1[row][x]==46)
				{
					return 2;
				}
				else if(map3_1[row][x]==47 || map3_1[row][x]==60)
				{
					return 3;
				}
				else
				{
					return 0;
				}
			}
			else
			{
				// Only stages 3 and 4 consult map3_2; elsewhere an enterable map3_1 tile returns
				// 1.
				if((stage==3 || stage==4))
				{
					if(map3_2[row][x]==-1)
					{
						return 1;
					}
				}
				else{return 1;}
			}
		}
		return 0;
	}

	/**
	 * Parameters come y first, then x.
	 */
	private void drawLight(Graphics g,int y,int x)
	{
		// A negative timer gives a negative remainder, so nothing is drawn for it.
		if(timer%15==0)
		{
			g.setClip(0,0,w,h);
			// With x = offsetX + 1, y = 0 and stageHH 50, the first dot lands at (21, 64).
			g.setColor((int)0xffff00);g.fillRect((x-offsetX)*(16)-3+8,y*(16)+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-5+8,y*(16)-1+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-8+8,y*(16)+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-11+8,y*(16)-1+14+stageHH,1,1);
		}
		else if(timer%15==1)
		{
			g.setClip(0,0,w,h);
			g.setColor((int)0xffff00);g.fillRect((x-offsetX)*(16)-8+8,y*(16)-2+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-11+8,y*(16)-4+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-14+8,y*(16)-3+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-15+8,y*(16)-6+14+stageHH,1,1);
		}
		else if(timer%15==2)
		{
			g.setClip(0,0,w,h);
			g.setColor((int)0xffff00);g.fillRect((x-offsetX)*(16)-13+8,y*(16)-4+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-15+8,y*(16)-6+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-20+8,y*(16)-5+14+stageHH,1,1);g.fillRect((x-offsetX)*(16)-16+8,y*(16)-8+14+stageHH,1,1);
		}
	}
}
