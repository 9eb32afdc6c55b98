import com.nokia.mid.ui.FullCanvas;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class RailWayGame extends FullCanvas implements Runnable
{
	private VolumeControl vc;
	private RecordStore rStore;
	private int w = getWidth();
	private int h = getHeight();
	private int fontWidth = sFont.charWidth('国'), fontHeight = sFont.getHeight();
	private boolean sound_switch = true,outsideNotify = false;
	private byte timer;//各状态计数器
	private byte[][] map1_2,map2_2;
	private byte stage = 0,state;
	private String title,help;
	private static short[] pageOffset = new short[10];
	private byte totalHelpPage = 0;
	
	private Player[] music = new Player[2];
	private byte soundBeingPlayed = -1;
	private boolean firstStage = true;//是否进入第一关
	private byte offsetX = 0,mapState = 0;//地图x坐标
	private byte enemyN = 15;//一个画面最大敌人数
	private short enemy[][] = new short[12][enemyN];
	private byte[] me = new byte[7];
	private byte keyWay = 0;
	private byte enemyCount = 0;//多少个敌人
	private byte killEnemy = 0;//杀死敌人个数
	private byte hostage = 0;//多少个人质
//-------------------------------------播放音乐
	private void startMusic( int num )
	{
				if( sound_switch )//是否开启音乐
				{
								// Returns early so a track that is already playing is not
								// restarted.
								if(soundBeingPlayed==num&&music[num].getState()==Player.STARTED ) return;//若音乐正在播放
								try
								{
												try
												{
																InputStream inputS = getClass().getResourceAsStream((new StringBuffer("/music/").append(num)).append(".mid").toString());
																music[num] = Manager.createPlayer(inputS, "audio/midi");
																music[num].realize();
																inputS = null;
												} catch (Exception exception)
												{
																System.out.println( "load mid error " );
												}
												// Stops whichever track soundBeingPlayed names
												// before the new player starts.
												stopMusic();//停止当前音乐
												music[num].realize();
												music[num].prefetch();
												music[num].start();
												try {
																vc=(VolumeControl)((Controllable)music[num]).getControl("VolumeControl");
												} catch (Exception e) {
																e.printStackTrace();
												}
												vc.setLevel(60);//音量60
												// Retries start every 50 ms until the player reports
												// STARTED. The calling thread is blocked meanwhile.
												while (music[num].getState() != Player.STARTED ) { // started之前启动播放器
													music[num].start();
													try {synchronized (this) {wait(50);}} catch (Exception e) {}
												}
												soundBeingPlayed = (byte)num; // 正在播放的音乐编号
								}catch (Exception e) {System.out.println( (new StringBuffer("music ")).append(num).append(" error!")  );}
				}
	}
	//----------停止播放----------
	private void stopMusic() 
	{
					try
					{
							if( soundBeingPlayed != -1 ) music[soundBeingPlayed].stop();
							soundBeingPlayed = -1;//未播放音乐
					}catch (MediaException exception){exception.printStackTrace();}
	}
	protected final void hideNotify()//画面被隐藏
	{
		 outsideNotify = true;
		 stopMusic();
		 // Clears the held key so no movement carries on while the screen is hidden.
		 keyWay = 0;
	}
	protected final void showNotify()
	{
		 // From state 2 upward, outsideNotify stays set after the screen returns.
		 if( state < 2 ) outsideNotify = false;
	}
	
	public int getPages(int w, int h)//计算帮助文本分页
	{
		int totalCharCount = 0;
		int pageCount = 0;
		int charW = w / fontWidth;
		int charH = h / (fontHeight + 2);
		int charCount = 0;
		int nlCount = 0;
		char nextPunc = ' ';
		int passLen = 32;
		for (; totalCharCount < help.length();) 
		{
			boolean sl61 = false;
			int len = charW;
			// A line holds charW characters. If the character just past the line is punctuation,
			// it is pulled onto this line so that no line starts with it.
			if (totalCharCount + len + 1 < help.length()) //超出屏幕宽度
			{
				nextPunc = help.charAt(totalCharCount + len);
				if (nextPunc == ','|| nextPunc == '，'|| nextPunc == '。'|| nextPunc == '!'|| nextPunc == '！'|| nextPunc == '…'
								|| nextPunc == '-'|| nextPunc == '－') 
				{
					sl61 = true;
				}
			} 
			else  len = help.length() - totalCharCount;
			
			int offset = 0;
			for (int i = 1; offset + i <= len + (sl61 ? 1 : 0);i++) 
			{
				// '&' ends the line early, just after itself.
				if( help.charAt(totalCharCount + i + offset - 1) == '&' ) 
				{
					len = offset + i;
					break;
				}
				
			}
			// A page starts every charH lines. pageOffset has 10 slots, so the text must fit in 10
			// pages. With h = 208 and a font height of 12, charH = 208 / 14 = 14 lines per page.
			if (nlCount >= charH * pageCount)
			{
				pageOffset[pageCount] = (short)totalCharCount;
				pageCount++;
			}
			totalCharCount += len + (sl61 ? 1 : 0);
			nlCount++;
		}
		totalHelpPage = (byte)pageCount;
		return (totalCharCount / charH);
	}

		public  void drawText(Graphics mg, int xx, int yy, int w, int h,int which_page) 
		{
						int totalCharCount = pageOffset[which_page];
						int nlCount = 0;
						int charW = mg.getFont().charWidth('是');
						int charH = mg.getFont().getHeight();
						int charCount = 0;
						int count = 0;
						int passLen = 32;
						mg.setColor(0x000000);
						mg.fillRect(0, 0, this.w, this.h );
						mg.setColor(0xffffff);
						mg.setColor(0xffffff);
						mg.drawRect(28, 60, 120, 120);
					  mg.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
						mg.drawString(title,this.w/2, 30,Graphics.HCENTER | Graphics.TOP);
						try {
								for (; totalCharCount < help.length() && nlCount < h / (charH + 2 ); nlCount++) 
								{
												boolean sl61 = false;
												int len = w / charW;  //每行铅字数           
												if (totalCharCount + len + 1 < help.length()) //超出屏幕宽度
												{
													char what = help.charAt(totalCharCount + len);
													if (what == ',' || what == '，' || what == '。' || what == '!' || what == '！' || what == '…'
														|| what == '-' || what == '－')  sl61 = true;
												} 
												else   len = help.length() - totalCharCount;
												
												int offset = 0, tmpLen = 1;
												while (offset + tmpLen <= len + (sl61 ? 1 : 0)) 
												{
													 char tc = help.charAt(totalCharCount + tmpLen + offset - 1);
													 if( tc == '&' ) //换行符
													 {
													 		len = offset + tmpLen;
													 		break;
													 } else if( tc < 176 ) 
													 { //单字节字符单独绘制
													 		mg.drawSubstring(help, totalCharCount + offset,tmpLen, xx + offset * charW, yy + nlCount * (charH + 2),Graphics.TOP | Graphics.LEFT);
													 		offset += tmpLen;
													 		tmpLen = 1;
													 } else tmpLen++;
												}
												// Draws any run of wide characters still left at the
												// end of the line.
												if( offset != 0 || tmpLen != 1 ) 
													if( offset != len + (sl61 ? 1 : 0) )
															mg.drawSubstring(help, totalCharCount + offset, tmpLen == 1 ? 2 : tmpLen-1, xx + offset * charW, yy + nlCount * (charH + 2), Graphics.TOP | Graphics.LEFT);
												totalCharCount += len + (sl61 ? 1 : 0);
								}
					  } catch (Exception e) {}
					  // The lower triangle shows when more pages follow. The upper one shows on
					  // every page but the first.
					  if(which_page<totalHelpPage-1) drawSmallTriangle(mg,this.w-9,this.h-7,1, 0xFFFF0000);
					  if(which_page != 0) drawSmallTriangle(mg,this.w-9,16,0, 0xFFFF0000);
  	}
//---------------------------------------------读RMS记录
private void rmsRead()
{
		boolean okRead = true;
		// 49 bytes: 15 header digits, two digits per enemy at 15..44, then the saved tile position
		// at 45..48.
		byte[] rec = new byte[19 + enemyN*2];
		try
		{
			 rStore = RecordStore.openRecordStore("shenfa_railway", false);
			 rec = rStore.getRecord(1);
			 rStore.closeRecordStore();
		}catch (Exception re) 
		{
				okRead = false;
		}finally
		{
				rStore = null;
				if( okRead )
				{
							// Each field is stored as ASCII digits, so subtracting 0x30 gives the
							// digit: the bytes '1','2' give stage 12.
							stage = (byte)((rec[0]-0x30)*10 + rec[1]-0x30);
							// The map must be loaded before the enemy loop below, which edits
							// map1_2 or map2_2.
							try{loadMapData();} catch( IOException e ){}
							offsetX = (byte)((rec[2]-0x30)*10 + rec[3]-0x30);
							mapState = (byte)(rec[4]-0x30);
							me[0] = (byte)((rec[5]-0x30)*100 + (rec[6]-0x30)*10 + rec[7]-0x30);//血量
							me[1] = (byte)((rec[8]-0x30)*10 + rec[9]-0x30);
							me[2] = (byte)(rec[10]-0x30);
							me[3] = (byte)(rec[11]-0x30);
							me[4] = (byte)((rec[12]-0x30)*10 + rec[13]-0x30);
							me[6] = (byte)(rec[14]-0x30);
							for(int i = 0; i < enemyN; i++)
							{
								// Map cells holding 113+i mark enemy i. Stages 7 to 9 use map1_2
								// and the others use map2_2, each searched as 7 rows by 21
								// columns.
								if( rec[15+i*2]-0x30 == 0 || enemy[4][i] == 8 )
								{//取消敌人
									if( enemy[0][i] != 0 )
									{
										// Type 5 counts as a hostage. Any other type counts as a
										// kill and leaves the enemy count.
										if( enemy[0][i] != 5 )
										{
											enemyCount--;
											killEnemy++;
										}
										else hostage++;
										if( stage >= 7 && stage <= 9 )
										{
											for(int ii = 0; ii < 7; ii++)
												for(int i2 = 0; i2 < 21; i2++)
														if( map1_2[ii][i2] == 113+i ) map1_2[ii][i2] = (byte)-1;//敌人消去
										}else for(int ii = 0; ii < 7; ii++)
												for(int i2 = 0; i2 < 21; i2++)
														if( map2_2[ii][i2] == 113+i ) map2_2[ii][i2] = (byte)-1;//敌人消去
									}
									enemy[0][i] = (short)0;
								}
								enemy[7][i] = (byte)(rec[15+i*2+1]-0x30);
							}
							{
								firstStage = false;
								// State 10 resumes a saved game. With no record, state 3 starts a
								// new game instead.
								state = 10;
							}
							// A zero row or column means no tile position was saved.
							byte _k = (byte)((rec[45]-0x30)*10 + rec[46]-0x30), _k2 = (byte)((rec[47]-0x30)*10 + rec[48]-0x30);
							if( _k != 0 && _k2 != 0 )
							{//把108号图块移到存档位置
								if( stage >= 7 && stage <= 9 )
								{
									// Only rows 4 to 6 are searched. The first 108 tile found is
									// moved, and the return ends the whole method.
									for(int ii = 4; ii < 7; ii++)
									{
													for(int i2=0; i2 < 21; i2++)
													{
														if( map1_2[ii][i2] == 108 )
														{
															map1_2[ii][i2] = (byte)-1;
															// The tile is placed only when the saved cell is
															// empty (-1).
															if( map1_2[ _k ][_k2] == -1 ) map1_2[ _k ][ _k2] = 108;
															return;
														}
													}
									}
								}else{
												for(int ii = 4; ii < 7; ii++)
												{
																for(int i2 = 0; i2 < 21; i2++)
																	if( map2_2[ii][i2] == 108  )
																	{
																		map2_2[ii][i2] = (byte)-1;
																		if( map2_2[ _k ][_k2] == -1 ) map2_2[ _k ][_k2] = 108;
																		return;
																	}
												}
								}
							}
				}
				else
				{//无存档,开始新游戏
							me[0] = 100;
							me[3] = 0;
							state = 3;
							try{loadCG();} catch( IOException e ){}
							timer = 3;
				}
		}
}

	private void drawStar(Graphics g, int frame, int x, int y, int color)
	{
		if( frame >= 2 && frame <= 4 ) g.setColor(color);
		else
		{
			// Off-peak frames dim white to 0xC8C8C8.
			if( color == 0xffffff ) color -= 0x373737;//白色变暗
			g.setColor(color);
		}
		// Frames 0 and 6 draw a single pixel. The other frames draw a 5x5 cross.
		if( frame != 0 && frame != 6 )
		{
			g.fillRect(x, y + 2, 5, 1);
			g.fillRect(x + 2, y, 1, 5);
		}
		else g.fillRect(x + 2, y + 2, 1, 1);
	}
}
