import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RailWayGame extends FullCanvas implements Runnable {
    private boolean save = false;
    private Image[] img = new Image[imageNumber];
    
    /**
     * Size is read once at construction, and all layout below is based on these values.
     */
    private int w = getWidth();
    private int h = getHeight();
    private static final Font sFont=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    
    private boolean sound_switch = true;
    private int blackScene = 0;
    private byte timer;
    private byte[][] map1_2;
    private byte[][] map2_1;
    private byte[][] map2_2;
    private byte logoTime = 0;
    private byte stage = 0;
    private byte text = 0;
    private byte state;
    private byte stateAfter;
    Image[] imglg = new Image[2];
    private String[] menu = {
            "开  始", "继  续", "", "帮  助", "关  于", "退  出"
        };
    private String[] pauseMenu = {
            "返  回", "保  存", "", "帮  助", "菜  单", "退  出"
        };
    private int menuItem = 0;
    private byte page = 0;
    private String[] credit;
    private boolean firstStage = true;
    private byte offsetX = 0;
    private byte mapState = 0;
    private byte enemyN = 15;
    /**
     * Field initializers run in textual order, so enemyN must stay declared above this line;
     * otherwise the array would be sized with 0 columns.
     */
    private short[][] enemy = new short[12][enemyN];
    private byte[] me = new byte[7];
    private byte titleX = 10;
    private short runW = 100;
    private byte keyWay = 0;
    private byte[] cloud = {4, 6};
    
    private boolean keyRight = false;
    private boolean keyLeft = false;
    private boolean keyUp = false;
    private boolean keyDown = false;
    private byte CGStep = 0;
    private byte enemyCount = 0;
    private byte killEnemy = 0;
    private byte hostage = 0;
    private byte stageHH = 50;
    private boolean smallMap = false;
    /**
     * One {kills, hostages} target pair per stage, used for the grade on the score screen.
     */
    private byte[][] stageScore = {{2, 2}, {5, 2}, {6, 2}, {10, 3}, {11, 2}, {11, 2}, {11, 1}, {8, 0}, {8, 0}, {8, 2},
            {9, 5}};

    protected void paint(Graphics g) {
        g.setFont(sFont);

        if (outsideNotify) {
            g.setClip(0, 0, w, h);
            g.fillRect(0, 0, w, h);
            g.setColor(0xffffff);
            g.drawString("外部事件中，按右", w / 2, 40,
                Graphics.TOP | Graphics.HCENTER);
            g.drawString("软键返回游戏...", w / 2, 70,
                Graphics.TOP | Graphics.HCENTER);
            return;
        }

        switch (state) {
        case 0:
            try {

                // The logo advances one step per paint: t0 shows for frames 0..9, t1 for 10..19,
                // then the image is released and state moves to 1. Load failures are ignored.
                if (logoTime == 0) {
                    imglg[0] = Image.createImage("/t0.png");
                } else if (logoTime == 10) {
                    imglg[0] = Image.createImage("/t1.png");
                }
            } catch (Exception ex) {
            }

            g.setColor(0xffffff);
            g.fillRect(0, 0, w, h);
            g.drawImage(imglg[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            logoTime++;
            if (logoTime == 20) {
                imglg[0] = null;
                state = 1;
            }
            break;
        case 1:
            DrawLoad(g);
            break;

        case 3:
            g.setClip(0,0,w,h);
            g.setColor(0x9effff);
            g.fillRect(0,0,w,h);
            
            drawCGMap(g);
            // Enemies are drawn only while CGStep is below 22 and the player only after 36, so
            // steps 22..36 show neither.
            if(CGStep<22)
            for(int i=0;i<5;i++)
            drawEnemy(g,(byte)i);
            if(CGStep>36)
            drawMe(g);
            
            break;
        case 60: //游戏中菜单
            drawMap(g);
            g.setClip(0, 0, w, h);
            // Rows are 19 px apart from y 40, with the label 3 px lower. Frame 0 marks the
            // selected row, frame 1 the rest. Row 2 has an empty label and shows the music toggle
            // instead.
            for (int i = 0; i < 6; i++) {
                if (menuItem == i) {
                    drawSeriesImage(g, 1, w / 2 - 24, 40 + i * 19, 1, 2, 0,
                                    0);
                } else {
                    drawSeriesImage(g, 1, w / 2 - 24, 40 + i * 19, 1, 2, 1,
                                    0);
                }
                if (i == menuItem) {
                    g.setColor(0xffffff);
                } else {
                    g.setColor(0);
                }
                g.drawString(pauseMenu[i], w / 2 - 15, 43 + 19 * i,
                             20 | 4);
                if (i == 2) {
                    if (sound_switch == true) {
                        g.drawString("音乐开", w / 2 - 18, 43 + 19 * i,
                            20 | 4);
                    } else {
                        g.drawString("音乐关", w / 2 - 18, 43 + 19 * i,
                            20 | 4);
                    }
                }
            }
            if (save == true) {
                g.setClip(0, 0, w, h);
                g.setColor(0xffffff);
                g.drawString("保存成功", 15, h - 20, 0);
                // Cleared after one paint, so the save notice shows for a single frame only.
                save = false;
            }

            break;
        case 2:
        case 4:
            g.setClip(0, 0, w, h);
            g.setColor(0x9effff);
            g.fillRect(0, 0, w, h);
                g.setColor(0xeeffff);
                g.fillRoundRect(50, 20 + cloud[0], 10, 7, 5, 5);
                g.fillRoundRect(100, 20 + cloud[1], 15, 7, 7, 7);
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            // The title scene sits 20 px higher than the running scene in case 50; with stageHH 50
            // the peaks reach y 55.
            dg.fillTriangle(0, 82+stageHH-20, 50, 25+stageHH-20, 100, 82+stageHH-20, 0xff7594d8);
            dg.fillTriangle(110, 82+stageHH-20, 160, 25+stageHH-20, 210, 82+stageHH-20, 0xff7594d8);
            for(int i=0;i<8;i++){
              g.setColor(0x501c);
              g.fillRoundRect(8+i*40, 38+stageHH-20, 11, 30, 8, 8);
              g.setColor(0x521e27);
              g.fillRect(12+i*40, 56+stageHH-20, 3, 28);
              g.fillRect(12+i*40, 54+stageHH-20, 1, 2);
              g.fillRect(14+i*40, 54+stageHH-20, 1, 2);
            }
           for (int i = 0; i < 11; i++) {
                drawSeriesImage(g, 2, i * 16, 96+stageHH + 2, 13, 7, 67,
                                0);
            }
           for (int i = 0; i < 11; i++) {
                drawSeriesImage(g, 2, i * 16, 112+stageHH + 2, 13, 7, 80,
                                0);
            }
           for (int i = 0; i < 11; i++) {
                drawSeriesImage(g, 2, i * 16, 80+stageHH + 2, 13, 7, 54,
                                0);
            }
            g.setClip(0, 0, w, h);
            for (int i = 0; i < 6; i++) {
                g.drawImage(img[27], i * 32, 180, Graphics.TOP | Graphics.LEFT);
                g.drawImage(img[27], i * 32, 196, Graphics.TOP | Graphics.LEFT);
            }

            if (state == 2) { 
                g.setClip(0, 0, w, h);
                // Blinks the prompt on every other timer tick.
                if (timer % 2 == 0) {
                    D_CHARA(g,"按左软键开始",w/2,h-32,0xcccc00,0x1c1c1c,Graphics.TOP|Graphics.HCENTER);
                }
                g.setColor(0xffff66);
                g.drawString("2005 SAMPLEGAMES", w / 2, h - 16,1|16);
            }

            for (int i = 0; i < 12; i++) {
               for (int j = 0; j < 8; j++) {

                         // The tile column wraps over 21 map columns. titleX/2 scrolls a whole
                         // tile and titleX%2*8 adds a half-tile pixel shift, so titleX=5 starts at
                         // column 2, drawn 8 px left. Twelve columns cover the screen plus the
                         // partly shown one.
                         if(titleMap[j][(i + titleX / 2) % 21]==66||titleMap[j][(i + titleX / 2) % 21]==79){
                             // Tiles 66 and 79 animate: for two of every four ticks they use sheet
                             // 2 frame value-1, otherwise sheet 24 frame value/79, which is 0 for
                             // 66 and 1 for 79.
                             if(timer%4>=2)
                             drawSeriesImage(g, 2, i * 16-titleX%2*8, j * 16+stageHH, 13, 7,titleMap[j][(i + titleX / 2) % 21]-1,0);
                             else
                             drawSeriesImage(g, 24, i * 16-titleX%2*8, j * 16+stageHH, 2, 1,titleMap[j][(i + titleX / 2) % 21]/79,0);
                             
                         }
                         else if(titleMap[j][(i + titleX / 2) % 21]!=-1){
                             drawSeriesImage(g, 2, i * 16-titleX%2*8, j * 16+stageHH, 13, 7,titleMap[j][(i + titleX / 2) % 21]-1,0);
                         }
                         if(titleMap[j][(i + titleX / 2) % 21]==88){
                             g.setClip(0,0,w,h);
                             // Value 88 centres img[6] on the tile's right edge and 89 on its left
                             // edge, 3 px above the tile.
                             g.drawImage(img[6],(i+1)*16-titleX%2*8,j*16-3+stageHH,Graphics.HCENTER | Graphics.VCENTER);
                         }
                         if(titleMap[j][(i + titleX / 2) % 21]==89){
                             g.setClip(0,0,w,h);
                             g.drawImage(img[6],i*16-titleX%2*8,j*16-3+stageHH,Graphics.HCENTER | Graphics.VCENTER);
                         }
                                      
                   }
                
            }
            g.setClip(0, 0, w, h);
            if (state == 2) {
                // State 2 shows the title image; state 4 shows the main menu in its place.
                g.drawImage(img[0], w / 2, 70, Graphics.TOP | Graphics.HCENTER);
            }else {            
                for (int i = 0; i < 6; i++) {
                    if (menuItem == i) {
                        drawSeriesImage(g, 1, w / 2 - 24, 40 + i * 19, 1, 2, 0,
                                        0);
                    } else {
                        drawSeriesImage(g, 1, w / 2 - 24, 40 + i * 19, 1, 2, 1,
                                        0);
                    }
                    g.setClip(0, 0, w, h);
                    if (i == menuItem) {
                        g.setColor(0xffffff);
                    } else {
                        g.setColor(0);
                    }
                    g.drawString(menu[i], w / 2 - 15, 43 + 19 * i,
                                 20 | 4);
                    if (i == 2) {
                        if (sound_switch == true) {
                            g.drawString("音乐开", w / 2 - 18, 43 + 19 * i,
                                20 | 4);
                        } else {
                            g.drawString("音乐关", w / 2 - 18, 43 + 19 * i,
                                20 | 4);
                        }
                    }
                }
            }

            break;
        case 22:
            g.setClip(0, 0, w, h);
            drawText(g, 38, 70, 100, 100, page);
            break;
        case 23:
            g.setClip(0, 0, w, h);
            g.setColor(0);
            g.fillRect(0, 0, w, h);
            g.setColor(0xffffff);
            for (int i = 0; i < strAbout.length; i++) {

                g.drawString(strAbout[i], 5, i * 15 + 10, 0);
            }
            break;

        case 10:
            // Returns before drawing, so the previous frame stays on screen until firstStage is
            // cleared.
            if (firstStage)return;
            drawMap(g);
            g.setClip(0, 0, w, h);
            // The hint arrow blinks every third tick, only for me[4] values 0, 2 or 12 and never
            // in stages 7..9. me[1] is a tile column relative to offsetX, at 16 px per tile.
            if ((timer % 3 == 0) && (me[4]==0||me[4]==2||me[4]==12) && !(stage>6&& stage<10)) {
                byte a=arrow();
                if (a == 1) {
                    drawArrow(g, (short) ( (me[1] - offsetX) * 16),
                              (short) (me[2] * 16), (byte) 1);
                } else if (a==2){
                    drawArrow(g, (short) ( (me[1] - offsetX) * 16),
                              (short) (me[2] * 16), (byte) 0);
                }
            }
            
            
            g.setColor(0);
            g.drawRect(15,5,81,10);
            g.setColor(0x119911);
            // me[0] is drawn as a percentage of an 80 px bar: 50 gives 40 px. The fill starts 1 px
            // inside the 81 px outline.
            g.fillRect(16,6,me[0]*80/100,9);
            
            g.setColor(0x992222);
            g.drawString("敌人: "+enemyCount,w-15,5,16|8);
            if (smallMap) {
                g.setColor(0xffffff);
                g.fillRect(6, 59, w - 12, 41);
                g.setColor(0);
                g.fillRect(7, 60, w - 14, 39);
               // The minimap is 3 rows by 21 columns taken from map2_1 rows 4..6, each cell 7 px
               // apart and 6 px filled. Stages 7..9 draw every cell in the light colour.
               for(int i=0;i<3;i++)
               for(int j=0;j<21;j++){
                   if(stage>6&&stage<10){
                    g.setColor(0xcc6633);
                    }else if(map2_1[i+4][j]>=2&&map2_1[i+4][j]<=44&&map2_1[i+4][j]!=5&&map2_1[i+4][j]!=11&&map2_1[i+4][j]!=12&&map2_1[i+4][j]!=14&&map2_1[i+4][j]!=18&&map2_1[i+4][j]!=24&&map2_1[i+4][j]!=25&&map2_1[i+4][j]!=27&&map2_1[i+4][j]!=31&&!(map2_1[i+4][j]>=37&&map2_1[i+4][j]<=42)||map2_1[i+4][j]==68){
                       g.setColor(0xcc6633);
                    }
                    else{
                        g.setColor(0x663333);
                        }
                    g.fillRect(15+j*7,70+i*7,6,6);
                    
                }
                // Only the first enemyN-5 slots appear on the minimap. enemy[0] 1..4 is drawn
                // yellow and 5 blue. Subtracting 4 from the row lines up with map rows 4..6 drawn
                // above.
                for(int i=0;i<enemyN-5;i++)
                {if(enemy[0][i]>0&&enemy[0][i]<5){
                 
                g.setColor(0xffff66);
                g.fillRect(15+enemy[8][i]/16*7+1,70+(enemy[9][i]/16+enemy[10][i]-4)*7+2,4,2);
                g.fillRect(15+enemy[8][i]/16*7+2,70+(enemy[9][i]/16+enemy[10][i]-4)*7+1,2,4);
                }
                else if(enemy[0][i]==5){
                    g.setColor(0x3333ff);
                    g.fillRect(15+enemy[8][i]/16*7+1,70+(enemy[9][i]/16+enemy[10][i]-4)*7+2,4,2);
                    g.fillRect(15+enemy[8][i]/16*7+2,70+(enemy[9][i]/16+enemy[10][i]-4)*7+1,2,4);
                    
                }}
                    if(timer%4<2){
                     g.setColor(0xffffff);
                     g.fillRect(15+me[1]*7+1,70+(me[2]+me[6]-4)*7+2,4,2);
                     g.fillRect(15+me[1]*7+2,70+(me[2]+me[6]-4)*7+1,2,4);
                    }
                
            }
            if(text>0){
                g.setClip(0,0,w,h);
                g.setColor(0xffffff);
                g.drawString("按*察看小地图",10,h-20,0);
            }
            break;
        case 15:
            g.fillRect(0,0,w,h);
            // This black frame lasts two paints: the first bumps blackScene, the second switches
            // to stateAfter. It relies on blackScene being 0 on entry, since this case never
            // resets it.
            if(blackScene==0){
                blackScene++;
            }else
                changeState(stateAfter);
            break;
        case 55:
            g.setClip(0, 0, w, h);
            g.setColor(0x515151);
            g.fillRect(0, 0, w, h);
            drawMe(g);
            
                for(int i=0;i<8;i++)
                for(int j=offsetX;j<offsetX+8;j++){
                    // Map values of 113 and above encode enemy index value-113. Only the 8 visible
                    // columns offsetX..offsetX+7 are scanned, and mapState picks which map is
                    // read.
                    if(mapState==0&&map1_2[i][j]>=113){
                        enemy[4][map1_2[i][j]-113]=0;
                        drawEnemy(g,(byte)(map1_2[i][j]-113));
                    }
                    if(mapState==1&&map2_2[i][j]>=113){
                        enemy[4][map2_2[i][j]-113]=0;
                        drawEnemy(g,(byte)(map2_2[i][j]-113));
                    }
                    
                }
            
            g.setClip(0, 0, w, h);
            g.drawImage(img[10], w / 2, h / 2 - 10, Graphics.VCENTER | Graphics.HCENTER);
            g.setClip(0,0,w,h);
            g.setColor(0xffffff);
            g.drawString("返回", 15, h - 20, 0);
            break;
        case 50:
            g.setClip(0, 0, w, h);
            //画远景
            g.setColor(0x9effff);
            g.fillRect(0, 0, w, h);
                g.setColor(0xeeffff);
                // Parallax: clouds shift by runW/4, mountains by runW/2 and trees by runW. With
                // runW=100 they move 25, 50 and 100 px.
                g.fillRoundRect(50-runW/4, 20 + cloud[0], 10, 7, 5, 5);
                g.fillRoundRect(100-runW/4, 20 + cloud[1], 15, 7, 7, 7);
            dg = DirectUtils.getDirectGraphics(g);
            dg.fillTriangle(0-runW/2, 82+stageHH, 50-runW/2, 25+stageHH, 100-runW/2, 82+stageHH, 0xff7594d8);
            dg.fillTriangle(110-runW/2, 82+stageHH, 160-runW/2, 25+stageHH, 210-runW/2, 82+stageHH, 0xff7594d8);
            for(int i=0;i<8;i++){
            g.setColor(0x501c);
            g.fillRoundRect(8+i*40-runW, 38+stageHH, 11, 30, 8, 8);
            g.setColor(0x521e27);
            g.fillRect(12+i*40-runW, 56+stageHH, 3, 28);
            g.fillRect(12+i*40-runW, 54+stageHH, 1, 2);
            g.fillRect(14+i*40-runW, 54+stageHH, 1, 2);
        }
           for (int i = 0; i < 11; i++) {
                drawSeriesImage(g, 2, i * 16, 80+stageHH, 13, 7, 54,
                                0);
            }
           for (int i = 0; i < 11; i++) {
                drawSeriesImage(g, 2, i * 16, 96+stageHH, 13, 7, 67,
                                0);
            }
           for (int i = 0; i < 11; i++) {
                drawSeriesImage(g, 2, i * 16, 112+stageHH, 13, 7, 80,
                                0);
            }
           //画人物
           drawMe(g);
           for(byte b=0;b<3;b++)
            drawEnemy(g,b);
            //画地平线装饰
            g.setClip(0, 0, w, h);
            for (int i = 0; i < 6; i++) {
                g.drawImage(img[27], i * 32, 178, Graphics.TOP | Graphics.LEFT);
                g.drawImage(img[27], i * 32, 194, Graphics.TOP | Graphics.LEFT);
            }
            break;
            case 52: //计分界面
                // Grey bars close in from top and bottom, each 3*blackScene+8 px tall; at 32 each
                // is 104 px, after which the results screen replaces them.
                if(blackScene<33){
                    g.setClip(0,0,w,h);
                    g.setColor(0x515151);
                    g.fillRect(0,0,w,blackScene*3+8);
                    g.fillRect(0,h-blackScene*3-8,w,blackScene*3+8);
                }else{
                    g.setClip(0,0,w,h);
                    g.setColor(0x515151);
                    g.fillRect(0,0,w,h);
                    g.setColor(0xffffff);
                     D_CHARA(g,"×    "+killEnemy,90,40,0xeeee00,0xeeeeee,Graphics.LEFT|Graphics.TOP);
                    D_CHARA(g,"×    "+hostage,90,80,0xeeee00,0xeeeeee,Graphics.LEFT|Graphics.TOP);
                    // stageScore rows hold {kills, hostages} and are indexed by stage-1, so stage
                    // must be 1..11 here. For stage 4 ({10,3}): 10 kills, 3 hostages and health 60
                    // give A; 9 kills with health 30 give B.
                    if(killEnemy>=stageScore[stage-1][0]&&hostage>=stageScore[stage-1][1]&&me[0]>50)
                    D_CHARA(g,"A",98,135,0xeeee00,0xeeeeee,Graphics.LEFT|Graphics.TOP);
                    else if(killEnemy>=stageScore[stage-1][0]-1&&hostage>=stageScore[stage-1][1]&&me[0]>20)
                    D_CHARA(g,"B",98,135,0xeeee00,0xeeeeee,Graphics.LEFT|Graphics.TOP);
                    else
                    D_CHARA(g,"C",98,135,0xeeee00,0xeeeeee,Graphics.LEFT|Graphics.TOP);
                    g.setColor(0xffffff);
                    g.fillRect(58,125,16,2);
                    g.setColor(0xdd88);
                    // Same percentage scaled to 16 px: me[0]=50 gives 8 px.
                    g.fillRect(58,125,16*me[0]/100,2);
                    //画人物
                    drawSeriesImageFlip(g,21,53,30,7,1,1);
                    drawSeriesImageFlip(g,22,53,46,1,11,0);
                    drawSeriesImageFlip(g,22,53,51,1,11,5+timer/2%3);
                    drawSeriesImage(g,19,53,76,5,1,1,0);
                    drawSeriesImage(g,19,52,87,5,1,3+timer/2%2,0);
                    drawSeriesImage(g,21,59,130,7,1,5-timer/2%2,0);
                    drawSeriesImage(g,22,59,146,1,11,1+timer/2%2,0);
               }
                //软键
            g.setClip(0,0,w,h);
            g.setColor(0xffffff);
            g.drawString("继续", 15, h - 20, 0);
            break;
        case 70:
            g.fillRect(0, 0, w, h);
            g.setColor(0xffffff);
            g.setFont(sFont);
            for (int i = 0; i < credit.length; i++) {
                    g.drawString(credit[i], 35, 128 + 14 * i + (i/2)*14-blackScene*4, 0);
            }
            g.drawString("©2005 SAMPLEGAMES", 15, 450 - blackScene*4, 0); 
            break;

        default:
            break;
        }

        if (msgBoxKey != 0) {

            StringBuffer msg = new StringBuffer();
            switch (msgBoxKey) {
            case 1:
                msg.append("使用");

                break;

            }
            int boxW=5;
            int boxY=38;
            if(msgBoxType!=0&&msgBoxType!=2&&msgBoxType==1){
            }
            
        }
    }
    private boolean outsideNotify = false;
    private byte msgBoxKey=0;
    private byte msgBoxType=0;
    protected final void keyReleased(int keyCode) {
        // -3/-4/-1/-2 are the Nokia arrow key codes, with keypad 4/6/2/8 as alternatives. A flag
        // is cleared only when keyWay names that direction, so releasing left while keyWay is 2
        // leaves keyLeft set.
        if (keyCode == -3||keyCode==KEY_NUM4) {
            if (keyWay == 1) {
                keyLeft = false;
            }
        }
        if (keyCode == -4||keyCode==KEY_NUM6) {
            if (keyWay == 2) {
                keyRight = false;
            }
        }
        if (keyCode == -1||keyCode==KEY_NUM2) {
            if (keyWay == 3) {
                keyUp = false;
            }
        }
        if (keyCode == -2||keyCode==KEY_NUM8) {
            if (keyWay == 4) {
                keyDown = false;
            }
        }
    }
}
