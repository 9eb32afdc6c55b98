import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen Nokia canvas that also implements Runnable; drawEnemy below paints one enemy from
 * the column-per-enemy tables.
 */
public class RailWayGame extends FullCanvas implements Runnable {
    /**
     * Sized by imageNumber; drawEnemy reads slots 11, 13, 14, 15, 17 and 18 directly.
     */
    private Image[] img = new Image[imageNumber];
    
    /**
     * Width and height are read once, when the object is built; every setClip below widens the
     * clip to this whole area.
     */
    private int w = getWidth();
    private int h = getHeight();
    
    /**
     * Indexed [attribute][enemy]: each of the 12 rows holds one value for all enemyN enemies, so
     * enemy[0][i] and enemy[8][i] belong to the same enemy i.
     */
    private short [][] enemy = new short[12][enemyN];
    
    /**
     * One entry per enemy, parallel to the columns of enemy; drawEnemy only checks it for the
     * value 6.
     */
    private byte [] attack = new byte[enemyN]; 
    
    /**
     * Added to every enemy y, so a stored y of 0 is drawn 50 pixels down the screen.
     */
    private byte stageHH = 50;
    /**
     * timer%2 changes on every tick; timer/2 changes on every second tick.
     */
    private byte timer;
    
    /**
     * Each offsetX step scrolls by 16 pixels and mapOffset adds a finer shift; see drawEnemy.
     */
    private byte mapOffset = 0;
    private byte offsetX = 0;
    
    /*-------------------------------Дорисовка врагов-------------------------------*/
    
    private void drawEnemy(Graphics g,byte i){
        // Draws enemy i. enemy[0] picks the branch, enemy[4] the case within it, enemy[5] shifts
        // the seventh argument of some parts, enemy[3] picks mirrored or not, and enemy[6] adds a
        // sprite above. Screen x is world x - 16*offsetX + mapOffset, so x 100 with offsetX 3 and
        // mapOffset 5 lands at 57.
        short x = (short) (enemy[8][i] - 16*offsetX + mapOffset);
        short y = (short) (enemy[9][i] + stageHH);
        // A zero in row 0 skips everything for this slot, including the sprite above and drawMe.
        if (enemy[0][i]!=0){
            // Values 1 to 3 share one switch on enemy[4]; a value outside 0 to 9 draws no body
            // here, but the sprite above is still drawn.
            if (enemy[0][i]<4){
                switch(enemy[4][i]){
                    // Cases 0 and 5 share the same parts; for enemy[0] 2, case 0 adds img[15] and
                    // case 5 adds img[18].
                    case 0:
                    case 5:   
                        // For enemy[0] 1 to 4, facing 0 draws unflipped and any other value
                        // mirrored. Parts go series 21 at y-15, series 22 at y+1 and y+6, then the
                        // extra image, each painting over the previous.
                        if (enemy[3][i]==0){
                            drawSeriesImage(g,21,x+1,y-15,7,1,1,0);
                            drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                            drawSeriesImage(g,22,x+1,y+6,1,11,5,0);
                            if (enemy[0][i]==1)drawSeriesImage(g,16,x+6+1,y+4,2,1,1,0);
                            else if (enemy[0][i]==2){
                                // The clip left on g from earlier drawing would otherwise crop
                                // this whole image, so it is widened to the full canvas first.
                                g.setClip(0, 0, w, h); 
                                if (enemy[4][i]==0) g.drawImage(img[15], x+6+3, y-6, Graphics.TOP | Graphics.LEFT);
                                else  g.drawImage(img[18], x-1, y+1, Graphics.TOP | Graphics.LEFT); 
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[17], x-8, y-1, Graphics.TOP | Graphics.LEFT);
                                // An attack value of 6 adds series 28 at x-16, alternating
                                // arguments 0 and 1 on each tick.
                                if (attack[i]==6){
                                    drawSeriesImage(g,28,x-16,y-3,2,1,0+timer%2,0);
                                }
                            }
                        } else {
                            // Mirrored parts need other x offsets because each image flips in
                            // place: img[17] moves from x-8 to x-1, and series 28 from x-16 to
                            // x+24.
                            drawSeriesImageFlip(g,21,x+1,y-15,7,1,1);
                            drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                            drawSeriesImageFlip(g,22,x+1,y+6,1,11,5); 
                            if (enemy[0][i]==1)drawSeriesImageFlip(g,16,x+2,y+4,2,1,1);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                // Mirrored single images go through Nokia DirectGraphics; anchor 0
                                // places them from the top-left corner, like TOP | LEFT above.
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                if (enemy[4][i]==0) dg.drawImage(img[15], x+3, y-6,0,DirectGraphics.FLIP_HORIZONTAL); 
                                else  dg.drawImage(img[18], x+3, y+1,0,DirectGraphics.FLIP_HORIZONTAL);
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h);       
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[17], x-1, y-1,0,DirectGraphics.FLIP_HORIZONTAL);
                                if (attack[i]==6){
                                    drawSeriesImageFlip(g,28,x+24,y-3,2,1,0+timer%2);
                                }                                         
                            } 
                        }
                        
                        break;
                    case 1:
                        if (enemy[3][i]==0){
                            drawSeriesImage(g,21,x+1,y-15,7,1,1,0);
                            drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                            // The lower series 22 argument is 5 plus enemy[5], so enemy[5] 1 gives
                            // 6.
                            drawSeriesImage(g,22,x+1,y+6,1,11,5+enemy[5][i],0);
                            if (enemy[0][i]==1)drawSeriesImage(g,16,x+3,y+1,2,1,0,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[18], x-1, y+1, Graphics.TOP | Graphics.LEFT); 
                            }else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[17], x-8, y-1, Graphics.TOP | Graphics.LEFT);
                            }
                        } else {
                            drawSeriesImageFlip(g,21,x+1,y-15,7,1,1);
                            drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                            drawSeriesImageFlip(g,22,x+1,y+6,1,11,5+enemy[5][i]); 
                            if (enemy[0][i]==1)drawSeriesImageFlip(g,16,x+6,y+1,2,1,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[18], x+3, y+1,0,DirectGraphics.FLIP_HORIZONTAL);
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[17], x-1, y-1,0,DirectGraphics.FLIP_HORIZONTAL);
                            }
                        }
                        break;
                    case 2:
                        // This pair is tested first, so the last else below only sees enemy[0] 2
                        // with enemy[5] other than 2, and enemy[0] 3 never reaches it.
                        if (enemy[0][i]==2 && enemy[5][i]==2){
                            if (enemy[3][i]==0){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[13], x-8, y-8, Graphics.TOP | Graphics.LEFT); 
                                drawSeriesImage(g,22,x+1,y+6,1,11,5,0);
                                drawSeriesImage(g,28,x-15,y-6,2,1,1,0);
                            } else {
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[13], x+2, y-8,0,DirectGraphics.FLIP_HORIZONTAL);
                                drawSeriesImageFlip(g,22,x+1,y+6,1,11,5);
                                drawSeriesImageFlip(g,28,x+23,y-6,2,1,1);
                            }
                        } else if (enemy[0][i]==3){
                            if (enemy[3][i]==0){
                                drawSeriesImage(g,21,x+1,y-15,7,1,1,0);
                                drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                                drawSeriesImage(g,22,x+1,y+6,1,11,6,0);
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[17], x-8, y-1, Graphics.TOP | Graphics.LEFT);
                            } else {
                                drawSeriesImageFlip(g,21,x+1,y-15,7,1,1);
                                drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                                drawSeriesImageFlip(g,22,x+1,y+6,1,11,6);
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[17], x-1, y-1,0,DirectGraphics.FLIP_HORIZONTAL);
                            }
                        }else {
                            if (enemy[3][i]==0){
                                drawSeriesImage(g,21,x+1,y-15,7,1,1,0);
                                // enemy[5] scales this argument by 4 (0 gives 0, 1 gives 4). For
                                // enemy[0] 1 it also moves image 16 by 6 pixels per step: enemy[5]
                                // 1 places it at x-3, y instead of x+3, y+1.
                                drawSeriesImage(g,22,x+1,y+1,1,11,enemy[5][i]*4,0);
                                if (enemy[0][i]==1){
                                    drawSeriesImage(g,22,x+1,y+6,1,11,5+enemy[5][i],0);
                                    drawSeriesImage(g,16,x+3-enemy[5][i]*6,y+2-enemy[5][i]-1,2,1,0,0);
                                } else if (enemy[0][i]==2){
                                    drawSeriesImage(g,22,x+1,y+6,1,11,5,0);
                                    g.setClip(0, 0, w, h); 
                                    if (enemy[5][i]==0) g.drawImage(img[15], x+6+3, y-6, Graphics.TOP | Graphics.LEFT); 
                                    else  g.drawImage(img[18], x-1-3, y, Graphics.TOP | Graphics.LEFT); 
                                }
                            } else {
                                drawSeriesImageFlip(g,21,x+1,y-15,7,1,1);
                                drawSeriesImageFlip(g,22,x+1,y+1,1,11,enemy[5][i]*4);
                                if (enemy[0][i]==1){
                                    drawSeriesImageFlip(g,22,x+1,y+6,1,11,5+enemy[5][i]);
                                    // Mirrored, the same step moves image 16 right: x+6 becomes
                                    // x+12 for enemy[5] 1.
                                    drawSeriesImageFlip(g,16,x+6+enemy[5][i]*6,y+2-enemy[5][i]-1,2,1,0);
                                } else if (enemy[0][i]==2){
                                    drawSeriesImageFlip(g,22,x+1,y+6,1,11,5);
                                    g.setClip(0, 0, w, h); 
                                    DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                    if (enemy[5][i]==0) dg.drawImage(img[15], x+3, y-6,0,DirectGraphics.FLIP_HORIZONTAL); 
                                    else  dg.drawImage(img[18], x+3+3, y,0,DirectGraphics.FLIP_HORIZONTAL);
                                }
                            }
                            
                        }
                        
                        
                        break;
                    case 3:
                        if (enemy[3][i]==0){
                            // Case 3 uses argument 0 for the top piece and 7 for the lower piece
                            // instead of 1 and 5.
                            drawSeriesImage(g,21,x+1,y-15,7,1,0,0);
                            drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                            drawSeriesImage(g,22,x+1,y+6,1,11,7,0);
                            if (enemy[0][i]==1)drawSeriesImage(g,16,x+3,y+1,2,1,0,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[15], x+6+3, y-6, Graphics.TOP | Graphics.LEFT); 
                            }else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[17], x-8, y-1, Graphics.TOP | Graphics.LEFT);
                            }
                        } else {
                            drawSeriesImageFlip(g,21,x+1,y-15,7,1,0);
                            drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                            drawSeriesImageFlip(g,22,x+1,y+6,1,11,7); 
                            if (enemy[0][i]==1)drawSeriesImageFlip(g,16,x+6,y+1,2,1,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[15], x+3, y-6,0,DirectGraphics.FLIP_HORIZONTAL);
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[17], x-1, y-1,0,DirectGraphics.FLIP_HORIZONTAL);
                            }
                        }
                        break;
                    case 4:
                        if (enemy[3][i]==0){   
                            // Top argument: enemy[5] 0 gives 1, 3 gives 3, anything else 0.
                            if(enemy[5][i]==0)drawSeriesImage(g,21,x+1,y-15,7,1,1,0);
                            else if(enemy[5][i]==3)drawSeriesImage(g,21,x+1,y-15,7,1,3,0);
                            else drawSeriesImage(g,21,x+1,y-15,7,1,0,0);
                            
                            drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                            
                            // Lower argument: enemy[5] 0 gives 5, 2 gives 6, anything else 7.
                            if(enemy[5][i]==0) drawSeriesImage(g,22,x+1,y+6,1,11,5,0);
                            else if(enemy[5][i]==2) drawSeriesImage(g,22,x+1,y+6,1,11,6,0);
                            else drawSeriesImage(g,22,x+1,y+6,1,11,7,0);
                            
                            if (enemy[0][i]==1)drawSeriesImage(g,16,x+3,y+1,2,1,0,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[15], x+6+3, y-6, Graphics.TOP | Graphics.LEFT); 
                            }else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[17], x-8, y-1, Graphics.TOP | Graphics.LEFT);
                            }
                        } else {
                            if (enemy[5][i]==0)drawSeriesImageFlip(g,21,x+1,y-15,7,1,1);
                            else if (enemy[5][i]==3)drawSeriesImageFlip(g,21,x+1,y-15,7,1,3);
                            else drawSeriesImageFlip(g,21,x+1,y-15,7,1,0);
                            
                            drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                            
                            if (enemy[5][i]==0)drawSeriesImageFlip(g,22,x+1,y+6,1,11,5);
                            else if (enemy[5][i]==2)drawSeriesImageFlip(g,22,x+1,y+6,1,11,6);
                            else drawSeriesImageFlip(g,22,x+1,y+6,1,11,7);
                             
                            if (enemy[0][i]==1)drawSeriesImageFlip(g,16,x+6,y+1,2,1,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[15], x+3, y-6,0,DirectGraphics.FLIP_HORIZONTAL);
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[17], x-1, y-1,0,DirectGraphics.FLIP_HORIZONTAL);
                            }
                        }
                        break;
                    case 6:
                        if (enemy[3][i]==0){   
                            // The top argument follows enemy[5] as 1 plus its value.
                            drawSeriesImage(g,21,x+1,y-15,7,1,1+enemy[5][i],0);
                            drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                            drawSeriesImage(g,22,x+1,y+6,1,11,5,0);
                            
                            if (enemy[0][i]==1)drawSeriesImage(g,16,x+3,y+1,2,1,0,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[15], x+6+3, y-6, Graphics.TOP | Graphics.LEFT); 
                            }else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[17], x-8, y-1, Graphics.TOP | Graphics.LEFT);
                            }
                        } else {   
                             drawSeriesImageFlip(g,21,x+1,y-15,7,1,1+enemy[5][i]);
                             drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                             drawSeriesImageFlip(g,22,x+1,y+6,1,11,5);
                             
                             if (enemy[0][i]==1)drawSeriesImageFlip(g,16,x+6,y+1,2,1,0);
                             else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[15], x+3, y-6,0,DirectGraphics.FLIP_HORIZONTAL);
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[17], x-1, y-1,0,DirectGraphics.FLIP_HORIZONTAL);
                            }
                         }
                        break;
                    // Case 7 always adds img[15], whichever of 1 to 3 enemy[0] holds.
                    case 7:
                        if (enemy[3][i]==0){
                            drawSeriesImage(g,21,x+1,y-15,7,1,2,0);
                            drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                            drawSeriesImage(g,22,x+1,y+6,1,11,5,0);
                            
                            g.setClip(0, 0, w, h); 
                            g.drawImage(img[15], x+6+3, y-6, Graphics.TOP | Graphics.LEFT); 
                        } else {
                             drawSeriesImageFlip(g,21,x+1,y-15,7,1,2);
                             drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                             drawSeriesImageFlip(g,22,x+1,y+6,1,11,5);
                             
                             g.setClip(0, 0, w, h); 
                             DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                             dg.drawImage(img[15], x+3, y-6,0,DirectGraphics.FLIP_HORIZONTAL);
                        }
                        break;
                    // Case 8 draws only img[14], with no series parts.
                    case 8:
                        if (enemy[3][i]==0){
                            g.setClip(0, 0, w, h); 
                            g.drawImage(img[14], x+1, y+2, Graphics.TOP | Graphics.LEFT); 
                        } else {
                            g.setClip(0, 0, w, h); 
                            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                            dg.drawImage(img[14], x+3, y+2,0,DirectGraphics.FLIP_HORIZONTAL);
                        }
                        
                        break;
                    case 9:
                        if (enemy[3][i]==0){
                            drawSeriesImage(g,21,x+1,y-15,7,1,1,0);
                            drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                            drawSeriesImage(g,22,x+1,y+6,1,11,5,0);
                            if (enemy[0][i]==1)drawSeriesImage(g,16,x+3,y+1,2,1,0,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[18], x-1, y+1, Graphics.TOP | Graphics.LEFT); 
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                g.drawImage(img[17], x-8, y-1, Graphics.TOP | Graphics.LEFT);
                                if (attack[i]==6){
                                    drawSeriesImage(g,28,x-16,y-3,2,1,0+timer%2,0);
                                }
                            }
                        } else {
                            drawSeriesImageFlip(g,21,x+1,y-15,7,1,1);
                            drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                            drawSeriesImageFlip(g,22,x+1,y+6,1,11,5); 
                            if (enemy[0][i]==1)drawSeriesImageFlip(g,16,x+6,y+1,2,1,0);
                            else if (enemy[0][i]==2){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[18], x+3, y+1,0,DirectGraphics.FLIP_HORIZONTAL);
                            } else if (enemy[0][i]==3){
                                g.setClip(0, 0, w, h); 
                                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                                dg.drawImage(img[17], x-1, y-1,0,DirectGraphics.FLIP_HORIZONTAL);  
                                if (attack[i]==6){
                                    drawSeriesImageFlip(g,28,x+24,y-3,2,1,0+timer%2);
                                }
                            }
                        }
                        break;
                }
            } else if (enemy[0][i]==4){
                // For enemy[0] 4: case 0 draws img[11] unmirrored whatever enemy[3] is; 1 and 2
                // draw only the series 21 and 22 parts; 8 draws img[14] one pixel higher than case
                // 8 above; other values draw no body.
                if (enemy[4][i]==0){
                    g.setClip(0, 0, w, h); 
                    g.drawImage(img[11], x+3, y-5, Graphics.TOP | Graphics.LEFT);
                } else if (enemy[4][i]==1 || enemy[4][i]==2){
                    if (enemy[3][i]==0){            
                        drawSeriesImage(g,21,x+1,y-15,7,1,1,0);
                        drawSeriesImage(g,22,x+1,y+1,1,11,0,0);
                        drawSeriesImage(g,22,x+1,y+6,1,11,5+enemy[5][i],0);
                    } else {
                        drawSeriesImageFlip(g,21,x+1,y-15,7,1,1);
                        drawSeriesImageFlip(g,22,x+1,y+1,1,11,0);
                        drawSeriesImageFlip(g,22,x+1,y+6,1,11,5+enemy[5][i]);
                    }
                } else if (enemy[4][i]==8){
                    if (enemy[3][i]==0){
                        g.setClip(0, 0, w, h); 
                        g.drawImage(img[14], x+1, y+1, Graphics.TOP | Graphics.LEFT); 
                    } else {
                        g.setClip(0, 0, w, h); 
                        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                        dg.drawImage(img[14], x+3, y+1,0,DirectGraphics.FLIP_HORIZONTAL);
                    }
                }
            } else if (enemy[0][i]==5){
                // For enemy[0] 5, series 19 is used and facing is inverted: enemy[3] 1 draws
                // unflipped, any other value mirrored. Mirrored pieces sit 3 pixels further left
                // for the top piece and 1 for the others.
                if (enemy[4][i]==0 || enemy[4][i]==2 || enemy[4][i]==3 ){
                    if (enemy[4][i]==0){
                    if (enemy[3][i]==1){
                        // The piece at y-1 is drawn last, so it covers the other two where they
                        // overlap.
                        drawSeriesImage(g,19,x+3,y-9,5,1,1+enemy[5][i],0);
                        drawSeriesImage(g,19,x+2,y+2,5,1,4,0);
                        drawSeriesImage(g,19,x+2,y-1,5,1,0,0);
                    } else {
                        drawSeriesImageFlip(g,19,x,y-9,5,1,1+enemy[5][i]);
                        drawSeriesImageFlip(g,19,x+1,y+2,5,1,4);
                        drawSeriesImageFlip(g,19,x+1,y-1,5,1,0);
                     }
                    }else if (enemy[4][i]==3){
                    if (enemy[3][i]==1){
                        drawSeriesImage(g,19,x+3,y-9,5,1,1,0);
                        drawSeriesImage(g,19,x+2,y+2,5,1,4,0);
                        drawSeriesImage(g,19,x+2,y-1,5,1,0,0);
                    } else {
                        drawSeriesImageFlip(g,19,x,y-9,5,1,1);
                        drawSeriesImageFlip(g,19,x+1,y+2,5,1,4);
                        drawSeriesImageFlip(g,19,x+1,y-1,5,1,0);
                     }
                    } else{
                        if (enemy[3][i]==1){
                        drawSeriesImage(g,19,x+3,y-9,5,1,1,0);
                        // 3 plus enemy[5]%2 alternates 3 and 4 as enemy[5] counts up.
                        drawSeriesImage(g,19,x+2,y+2,5,1,3+enemy[5][i]%2,0);
                        drawSeriesImage(g,19,x+2,y-1,5,1,0,0);
                        }else {
                        drawSeriesImageFlip(g,19,x,y-9,5,1,1);
                        drawSeriesImageFlip(g,19,x+1,y+2,5,1,3+enemy[5][i]%2);
                        drawSeriesImageFlip(g,19,x+1,y-1,5,1,0);
                        }
                    }
                } else if (enemy[4][i]==1 || enemy[4][i]==4){
                    // Values 1 and 4 skip the middle piece and use top argument 2.
                    if (enemy[3][i]==1){
                        drawSeriesImage(g,19,x+3,y-9,5,1,2,0);
                        drawSeriesImage(g,19,x+2,y+2,5,1,3+enemy[5][i]%2,0);
                    } else {
                        drawSeriesImageFlip(g,19,x,y-9,5,1,2);
                        drawSeriesImageFlip(g,19,x+1,y+2,5,1,3+enemy[5][i]%2);
                    }
                }
            }
            // The sprite above is drawn after the body so it stays on top; its x moves one pixel
            // per unit of enemy[3]. Values other than 3 and 4 use argument enemy[6]-1, so 1 gives
            // 0 and 5 gives 4.
            if (enemy[6][i]>0){
                  if (enemy[6][i]==4){
                      // Value 4 alternates arguments 4 and 3, switching every second tick.
                      drawSeriesImage(g,7,x+3+enemy[3][i],y-18,5,1,enemy[6][i]-(timer/2)%2,0);
                  }else if (enemy[6][i]==3){
                      // Value 3 draws yellow 2x2 dots at y-13, 4 pixels apart: one, two, then
                      // three dots, each step held for two ticks. The yellow colour stays set on g
                      // afterwards.
                      g.setClip(0, 0, w, h); 
                      g.setColor(0xFFFF33);
                          if ((timer/2)%3 ==0 ){ 
                             g.fillRect(x+3+enemy[3][i],y-18+5, 2, 2);   
                          }else if ((timer/2)%3 ==1 ){ 
                              g.fillRect(x+3+enemy[3][i],y-18+5, 2, 2);
                              g.fillRect(x+3+enemy[3][i]+4,y-18+5, 2, 2);  
                          }else if ((timer/2)%3 ==2 ){ 
                              g.fillRect(x+3+enemy[3][i],y-18+5, 2, 2);
                              g.fillRect(x+3+enemy[3][i]+4,y-18+5, 2, 2); 
                              g.fillRect(x+3+enemy[3][i]+8,y-18+5, 2, 2);  
                          }

                  } else drawSeriesImage(g,7,x+3+enemy[3][i],y-18,5,1,enemy[6][i]-1,0);
            } 
            
            // drawMe runs only for enemy[0] 1 to 3 with case 5, and after all else for this enemy,
            // so whatever it paints lands on top.
            if (enemy[0][i]>0 && enemy[0][i]<4 && enemy[4][i]==5)drawMe(g);
            
        }
    }
}
