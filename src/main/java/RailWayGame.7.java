import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RailWayGame extends FullCanvas implements Runnable
{

	private Image[] img = new Image[imageNumber];
	/**
	 * Read once, when the object is constructed. drawMe uses these to reset the clip to the whole
	 * canvas.
	 */
	private int w = RailWayGame.this.getWidth();
	private int h = RailWayGame.this.getHeight();

    private byte offsetX = 0;
	private byte mapState = 0;
	private byte[] me = new byte[7];	//[1],[2]:主人公（マス単位）座標
										//[3]:左（0）／右（1）向き
										//[4]:状態
										//[5]:動作パターン
	private byte[] meXY = {0,0};	//[0]:x座標、[1]:y座標（ピクセル単位）
	/**
	 * -1 means no map state is pending. Any value of 0 or more is copied into mapState by drawMe
	 * on a specific animation frame.
	 */
	private byte tempMapState = -1;
	private byte mapOffset = 0;
	/**
	 * 0 means no fire effect. Values 1 to 3 pick the effect frame, and drawMe advances it by one
	 * per call.
	 */
	private byte fire = 0;
	/**
	 * Vertical pixel margin added to every sprite y in drawMe.
	 */
	private byte stageHH = 50;

	/**
	 * Draws the player sprite for state me[4] and frame me[5], then the fire effect. Drawing also
	 * changes state: it can promote a pending tempMapState to mapState and advance fire, so each
	 * call counts as one animation tick. Screen x is me[1]*16 - 16*offsetX + mapOffset, and y is
	 * me[2]*16 + stageHH. For example, me[1]=5, offsetX=2, mapOffset=0 gives x = 80 - 32 + 1 = 49.
	 */
	private void drawMe( Graphics g )
	{
		// A frame of -1 is moved to 0 here, except in states 0, 2, 11, 12, 18 and 19. Those states
		// never read me[5], so in them the -1 is left untouched.
		if( me[5] == -1 && me[4] != 0 && me[4] != 2 && me[4] != 11 && me[4] != 12 && me[4] != 18 && me[4] != 19 )
		{
			me[5] ++;
		}

		switch( me[4] )
		{
			case 0: //待機
				// Image 21 is drawn 8 px above the tile and image 22 8 px below it. The Flip
				// variants draw the same parts mirrored.
				if( me[3] == 0 )
				{
					drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 5, 0);
					drawSeriesImage( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1, 0);
				} else {
					drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 5 );
					drawSeriesImageFlip( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1 );
				}
				break;
			case 1: //通常歩行
				if( me[3] == 0 )
				{
					drawSeriesImage( g,21, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 5, 0);
					drawSeriesImage( g,22, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, me[5]+1, 0);
				} else {
					// When mirrored, the horizontal offset meXY[0] is subtracted instead of added,
					// so movement follows the facing.
					drawSeriesImageFlip( g,21, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 5 );
					drawSeriesImageFlip( g,22, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, me[5]+1 );
				}
				// A pending map state is applied once, on walking frame 1, and then cleared back
				// to -1 so it is not applied again. States 3, 16 and 17 do the same on their own
				// trigger frames.
				if( me[5] == 1 && tempMapState >= 0 )
				{
					mapState = tempMapState;
					tempMapState = -1;
				}
				break;
			case 2:
				if( me[3] == 0 )
				{
					drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 6, 0);
					// The lower part is shifted 1 px left here and 1 px right in the mirrored
					// branch, so the offset mirrors with the sprite.
					drawSeriesImage( g,22, (me[1]*16)-1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 8, 0);
				} else {
					drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 6 );
					drawSeriesImageFlip( g,22, (me[1]*16)+1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 8 );
				}
				break;
			case 3:
				if( me[3] == 0 )
				{
					drawSeriesImage( g,21, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 6, 0);
					drawSeriesImage( g,22, (me[1]*16)-1+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, 8+me[5]%2, 0);
				} else {
					drawSeriesImageFlip( g,21, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 6 );
					drawSeriesImageFlip( g,22, (me[1]*16)+1-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, 8+me[5]%2 );
				}
				if( me[5] == 1 && tempMapState >= 0 )
				{
					mapState = tempMapState;
					tempMapState = -1;
				}
				break;
			case 4:
				if( me[3] == 0 )
				{
					// The sprite moves 2 px sideways and 1 px down per frame. Odd frames add
					// another 2 px to the upper part only. For example, me[5]=3 gives an
					// upper-part x of +8 and a y of +3.
					drawSeriesImage( g,21, (me[1]*16)+me[5]%2*2+1-16*offsetX + mapOffset+2*me[5], (me[2]*16)-8-2 + stageHH + 1*me[5], 7, 1, 5-me[5], 0);
					drawSeriesImage( g,22, (me[1]*16)+1-16*offsetX + mapOffset+2*me[5], (me[2]*16)+8-2 + stageHH + 1*me[5], 1, 11, 1+me[5], 0);
				} else {
					drawSeriesImageFlip( g,21, (me[1]*16)-me[5]%2*2+1-16*offsetX + mapOffset-2*me[5], (me[2]*16)-8-2 + stageHH + 1*me[5], 7, 1, 5-me[5] );
					drawSeriesImageFlip( g,22, (me[1]*16)+1-16*offsetX + mapOffset-2*me[5], (me[2]*16)+8-2 + stageHH + 1*me[5], 1, 11, 1+me[5] );
				}
				break;
			case 5: //消える
				if( me[3] == 0 )
				{
					// Frames 0 and 1 show image 23. Frames 2 and 3 slide the body in by
					// 3*2*(3-me[5]), which is 6 px at frame 2 and 0 px at frame 3.
					if( me[5] == 0 || me[5] == 1)
					{
						drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset+3, (me[2]*16)-8-2-2 + stageHH, 4, 1, 3, 0);
					} else {
						drawSeriesImage( g,21, (me[1]*16)+(me[5]-1)%2*2+1-16*offsetX + mapOffset+3*2*(3-me[5]), (me[2]*16)-8-2 + stageHH, 7, 1, 3+me[5]-1, 0);
						drawSeriesImage( g,22, (me[1]*16)+1-16*offsetX + mapOffset+3*2*(3-me[5]), (me[2]*16)+8-2 + stageHH, 1, 11, 3-me[5]+1, 0);
					}
				} else {
					if( me[5] == 0 || me[5] == 1)
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+1-16*offsetX + mapOffset-3, (me[2]*16)-8-2-2 + stageHH, 4, 1, 3 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)-(me[5]-1)%2*2+1-16*offsetX + mapOffset-3*2*(3-me[5]), (me[2]*16)-8-2 + stageHH, 7, 1, 3+me[5]-1 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1-16*offsetX + mapOffset-3*2*(3-me[5]), (me[2]*16)+8-2 + stageHH, 1, 11, 3-me[5]+1 );
					}
				}
				break;
			case 6:
				if( me[3] == 0 )
				{
					if( me[5] == 0)
					{
						drawSeriesImage( g,23, (me[1]*16)+meXY[0]+1-16*offsetX+2 + mapOffset, (me[2]*16)-8-2+meXY[1]-2-1 + stageHH, 4, 1, 3, 0);
					} else {
						drawSeriesImage( g,21, (me[1]*16)+meXY[0]+1-16*offsetX+8 + mapOffset, (me[2]*16)-8+meXY[1]-2-8 + stageHH, 7, 1, 6, 0);
						drawSeriesImage( g,22, (me[1]*16)-1+meXY[0]+1-16*offsetX+8 + mapOffset, (me[2]*16)+8+meXY[1]-2-8 + stageHH, 1, 11, me[5]*2+6, 0);
					}
				} else {
					if( me[5] == 0)
					{
						drawSeriesImageFlip( g,23, (me[1]*16)-meXY[0]+1-16*offsetX-2 + mapOffset, (me[2]*16)-8-2+meXY[1]-2-1 + stageHH, 4, 1, 3 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)-meXY[0]+1-16*offsetX-8 + mapOffset, (me[2]*16)-8+meXY[1]-2-8 + stageHH, 7, 1, 6 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1-meXY[0]+1-16*offsetX-8 + mapOffset, (me[2]*16)+8+meXY[1]-2-8 + stageHH, 1, 11, me[5]*2+6 );
					}
				}
				break;
			case 7: //ドリル構え
				if( me[3] == 0 )
				{
					// Frames 1 and 2 show image 23, lifted by 0 and 4 px. Integer division me[5]/3
					// switches the other frames: frame 0 uses indices 5 and 1, and frame 3 uses 6
					// and 8, with the lower part shifted 1 px.
					if( me[5] == 1 || me[5] == 2 )
					{
						drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2-(me[5]*4-4) + stageHH, 4, 1, me[5]*2-2, 0);
					} else {
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, me[5]/3+5, 0);
						drawSeriesImage( g,22, (me[1]*16)-me[5]/3+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, me[5]/3*7+1, 0);
					}
				} else {
					if( me[5] == 1 || me[5] == 2 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2-(me[5]*4-4) + stageHH, 4, 1, me[5]*2-2 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, me[5]/3+5 );
						drawSeriesImageFlip( g,22, (me[1]*16)+me[5]/3+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, me[5]/3*7+1 );
					}
				}

				break;
			case 8: //はしごをかける
				if( me[3] == 0 )
				{
					if( me[5] == 1 )
					{
						drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-14 + stageHH, 4, 1, 2, 0);
					} else if( me[5] == 3 )
					{
						drawSeriesImage( g,20, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH, 2, 1, 1, 0);
					} else {
						// me[5]/2*14 lifts the upper part by 0 px at frame 0 and by 14 px at frame
						// 2. Only frame 0 also draws the lower part.
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-(me[5]/2*14) + stageHH, 7, 1, 5, 0);
						if( me[5] == 0 )
						{
							drawSeriesImage( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1, 0);
						}
					}
				} else {
					if( me[5] == 1 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-14 + stageHH, 4, 1, 2 );
					} else if( me[5] == 3 )
					{
						drawSeriesImageFlip( g,20, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH, 2, 1, 1 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-(me[5]/2*14) + stageHH, 7, 1, 5 );
						if( me[5] == 0 )
						{
							drawSeriesImageFlip( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1 );
						}
					}
				}
				break;
			case 9: //ツルハシ構え
				if( me[3] == 0 )
				{
					drawSeriesImage( g,20, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH, 2, 1, me[5], 0);
				} else {
					drawSeriesImage( g,20, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH, 2, 1, me[5], 0);
				}
				break;
			case 10:
				if( me[3] == 0 )
				{
					drawSeriesImage( g,23, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+meXY[1]-2-12 + stageHH, 4, 1, me[5], 0);
				} else {
					drawSeriesImage( g,23, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+meXY[1]-2-12 + stageHH, 4, 1, me[5], 0);
				}
				break;
			case 11: //飛び降りる
				drawSeriesImage( g,20, (me[1]*16)+1-16*offsetX-1 + mapOffset, (me[2]*16)-2-12 + stageHH, 2, 1, me[3], 0);
				break;
			case 12: //爆発
				drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH, 4, 1, me[3], 0);
				break;
			case 13: //ワープ
				if( me[3] == 1 )
				{
					if( me[5] == 2 )
					{
						drawSeriesImage( g,23, (me[1]*16)-meXY[0]+1-16*offsetX-9 + mapOffset, (me[2]*16)-8-2+meXY[1]-2+5 + stageHH, 4, 1, 3, 0);
					} else {
						// The body rises 3 px and moves 6 px sideways per frame. The lower-part
						// index 10-me[5]*2 gives 10 at frame 0 and 8 at frame 1.
						drawSeriesImage( g,21, (me[1]*16)-meXY[0]+1-16*offsetX-me[5]*6 + mapOffset, (me[2]*16)-8+meXY[1]-2-me[5]*3 + stageHH, 7, 1, 6, 0);
						drawSeriesImage( g,22, (me[1]*16)-1-meXY[0]+1-16*offsetX-me[5]*6 + mapOffset, (me[2]*16)+8+meXY[1]-2-me[5]*3 + stageHH, 1, 11, 10-me[5]*2, 0);
					}
				} else {
					if( me[5] == 2 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+meXY[0]+1-16*offsetX+9 + mapOffset, (me[2]*16)-8-2+meXY[1]-2+5 + stageHH, 4, 1, 3 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)+meXY[0]+1-16*offsetX+me[5]*6 + mapOffset, (me[2]*16)-8+meXY[1]-2-me[5]*3 + stageHH, 7, 1, 6 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1+meXY[0]+1-16*offsetX+me[5]*6 + mapOffset, (me[2]*16)+8+meXY[1]-2-me[5]*3 + stageHH, 1, 11, 10-me[5]*2 );
					}
				}
				break;
			case 14: //剣構え
				if( me[3] == 0 )
				{
					// This is the reverse of state 7. Frames 1 and 2 lift image 23 by 4 and 0 px.
					// Frame 0 uses indices 6 and 8, and frame 3 uses 5 and 1.
					if( me[5] == 1 || me[5] == 2 )
					{
						drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2-(8-4*me[5]) + stageHH, 4, 1, 4-me[5]*2, 0);
					} else {
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 6-me[5]/3, 0);
						drawSeriesImage( g,22, (me[1]*16)-me[5]/3+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, 8-me[5]/3*7, 0);
					}
				} else {
					if( me[5] == 1 || me[5] == 2 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2-(8-4*me[5]) + stageHH, 4, 1, 4-me[5]*2 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 6-me[5]/3 );
						drawSeriesImageFlip( g,22, (me[1]*16)+me[5]/3+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, 8-me[5]/3*7 );
					}
				}
				break;
			case 15:
				if( me[3] == 0 )
				{
					if( me[5] == 2 )
					{
						drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-14 + stageHH, 4, 1, 2, 0);
					} else if( me[5] == 0 )
					{
						drawSeriesImage( g,20, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH, 2, 1, 1, 0);
					} else {
						// (1-me[5]/2)*14 lifts the upper part by 14 px at frame 1 and by 0 px at
						// frame 3. Only frame 3 also draws the lower part.
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-((1-me[5]/2)*14) + stageHH, 7, 1, 5, 0);
						if( me[5] == 3 )
						{
							drawSeriesImage( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1, 0);
						}
					}
				} else {
					if( me[5] == 2 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-14 + stageHH, 4, 1, 2 );
					} else if( me[5] == 0 )
					{
						drawSeriesImageFlip( g,20, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH, 2, 1, 1 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-((1-me[5]/2)*14) + stageHH, 7, 1, 5 );
						if( me[5] == 3 )
						{
							drawSeriesImageFlip( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1 );
						}
					}
				}
				break;
			case 16: //構え
				if( me[3] == 0 )
				{
					if( me[5] == 1 )
					{
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-16 + stageHH, 7, 1, 6, 0);
					} else if( me[5] == 2 || me[5] == 3 )
					{
						// 36-me[5]*8 puts image 23 at 20 px up (index 2) for frame 2 and 12 px up
						// (index 1) for frame 3.
						drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-(36-(me[5]*8)) + stageHH, 4, 1, 4-me[5], 0);
					} else {
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 5, 0);
						drawSeriesImage( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1, 0);
					}
				} else {
					if( me[5] == 1 )
					{
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-16 + stageHH, 7, 1, 6 );
					} else if( me[5] == 2 || me[5] == 3 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-(36-(me[5]*8)) + stageHH, 4, 1, 4-me[5] );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 5 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1 );
					}
				}
				// In this state the pending map state is applied on frame 0, not frame 1.
				if( me[5] == 0 && tempMapState >= 0 )
				{
					mapState = tempMapState;
					tempMapState = -1;
				}
				break;
			case 17:
				if( me[3] == 0 )
				{
					if( me[5] == 2 )
					{
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-16 + stageHH, 7, 1, 6, 0);
					} else if( me[5] == 0 || me[5] == 1 )
					{
						// 12+me[5]*8 puts image 23 at 12 px up for frame 0 and 20 px up for frame
						// 1.
						drawSeriesImage( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-(12+(me[5]*8)) + stageHH, 4, 1, me[5]+1, 0);
					} else {
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 5, 0);
						drawSeriesImage( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1, 0);
					}
				} else {
					if( me[5] == 2 )
					{
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2-16 + stageHH, 7, 1, 6 );
					} else if( me[5] == 1 || me[5] == 0 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-2-(12+(me[5]*8)) + stageHH, 4, 1, me[5]+1 );
					} else {
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 5 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 1 );
					}
				}
				// In this state the pending map state is applied on frame 2.
				if( me[5] == 2 && tempMapState >= 0 )
				{
					mapState = tempMapState;
					tempMapState = -1;
				}
				break;
			case 18: //復活
				// The Graphics clip stays set between draw calls, so it is widened to the full
				// canvas before img[12] is drawn whole.
				g.setClip( 0,0, w,h);
				// 0x10|4 is Graphics.TOP|Graphics.LEFT, so the image is anchored at its top-left
				// corner.
				g.drawImage(img[12], (me[1]*16)-16*offsetX + mapOffset, (me[2]*16+1)-2 + stageHH, 0x10|4);
				break;
			case 19: //地上に移動する
				// Unlike most states, the unmirrored sprite is drawn here when me[3] is 1.
				if( me[3] == 1 )
				{
					drawSeriesImage( g,23, (me[1]*16)+meXY[0]+1-16*offsetX+2 + mapOffset+2, (me[2]*16)-8-2+meXY[1]-2-1-1 + stageHH, 4, 1, 3, 0);
				} else {
					drawSeriesImageFlip( g,23, (me[1]*16)-meXY[0]+1-16*offsetX-2 + mapOffset-2, (me[2]*16)-8-2+meXY[1]-2-1-1 + stageHH, 4, 1, 3 );
				}
				break;
			case 20:
				// Only me[3] values 0 and 1 draw anything, and only frames 0 to 2. Any other value
				// leaves the player undrawn for this call.
				if( me[3] == 0 )
				{
					if( me[5] == 0 )
					{
						drawSeriesImage( g,23, (me[1]*16)+meXY[0]+1-16*offsetX+2 + mapOffset, (me[2]*16)-8-2+meXY[1]-2-1-1 + stageHH+2, 4, 1, 3, 0);
					} else if( me[5] == 1)
					{
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 6, 0);
						drawSeriesImage( g,22, (me[1]*16)-1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 8, 0);
					} else if( me[5] == 2 )
					{
						drawSeriesImage( g,21, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 5, 0);
						drawSeriesImage( g,22, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, 2, 0);
					}
				} else if( me[3] == 1 )
				{
					if( me[5] == 0 )
					{
						drawSeriesImageFlip( g,23, (me[1]*16)-meXY[0]+1-16*offsetX-2 + mapOffset, (me[2]*16)-8-2+meXY[1]-2-1-1 + stageHH+2, 4, 1, 3 );
					} else if( me[5] == 1)
					{
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH, 7, 1, 6 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH, 1, 11, 8 );
					} else if( me[5] == 2 )
					{
						drawSeriesImageFlip( g,21, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-8+meXY[1]-2 + stageHH, 7, 1, 5 );
						drawSeriesImageFlip( g,22, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)+8+meXY[1]-2 + stageHH, 1, 11, 2 );
					}
				}
				break;
			case 21: //梯子を上る
				if( me[3] == 0 )
				{
					if( me[5] == 0 )
					{
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH-2, 7, 1, 6, 0);
						drawSeriesImage( g,22, (me[1]*16)-1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH-2, 1, 11, 8, 0);
					} else {
						// The index 2-me[5] runs backwards, so frame 1 gives 1 and frame 2 gives
						// 0.
						drawSeriesImage( g,20, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH+8, 2, 1, 2-me[5], 0);
					}
				} else if( me[3] == 1 )
				{
					if( me[5] == 0 )
					{
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH-2, 7, 1, 6 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH-2, 1, 11, 8 );
					} else {
						drawSeriesImage( g,20, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH+8, 2, 1, 2-me[5], 0);
					}
				}
				break;
			case 22: //梯子にぶら下がる
				if( me[3] == 0 )
				{
					if( me[5] == 2 )
					{
						drawSeriesImage( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH-2, 7, 1, 6, 0);
						drawSeriesImage( g,22, (me[1]*16)-1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH-2, 1, 11, 8, 0);
					} else {
						drawSeriesImage( g,20, (me[1]*16)+meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH+8, 2, 1, me[5], 0);
					}
				} else if( me[3] == 1 )
				{
					if( me[5] == 2 )
					{
						drawSeriesImageFlip( g,21, (me[1]*16)+1-16*offsetX + mapOffset, (me[2]*16)-8-2 + stageHH-2, 7, 1, 6 );
						drawSeriesImageFlip( g,22, (me[1]*16)+1+1-16*offsetX + mapOffset, (me[2]*16)+8-2 + stageHH-2, 1, 11, 8 );
					} else {
						drawSeriesImage( g,20, (me[1]*16)-meXY[0]+1-16*offsetX + mapOffset, (me[2]*16)-2-12 + stageHH+8, 2, 1, me[5], 0);
					}
				}
				break;
			default: break;
		}
		// The fire effect is drawn for values 1 to 3 using index fire-1. After the third frame it
		// resets to 0. For example, fire=3 draws index 2, becomes 4, and is then cleared.
		if( fire > 0 )
		{
			drawSeriesImage( g,25, (me[1]*16)+1-16*offsetX + mapOffset+1, (me[2]*16)-8-2+5 + stageHH, 3, 1, fire-1, 0);
			fire++;
			if( fire > 3 )
				fire = 0;
		}
	}
}
