import com.nokia.mid.ui.FullCanvas;

public class RailWayGame extends FullCanvas implements Runnable
{
    private byte offsetX = 0;
    private byte mapState = 0;
    /**
     * me[1] and me[2] are the horizontal and vertical cell indices. me[3] picks the horizontal
     * direction: 0 adds one to me[1], anything else subtracts one. me[6] is raised by states 7 and
     * 6 and lowered by 14, 13 and 21.
     */
    private byte[] me = new byte[7];   // me[4] = movement state, me[5] = frame counter of that state
    /**
     * Pixel offset within the current step. It is always zeroed when the step is committed to the
     * cell indices.
     */
    private byte[] meXY = {0,0};  
    /**
     * State entered when the current move finishes. It stays 0 unless set on the move's first
     * frame.
     */
    private byte stateInRun = 0;

    private byte keyWay = 0;           // 1=left,2=right,3=up,4=down (held direction)
    private boolean door = true;
    private boolean top = false;
    private byte mapOffset = 0;
    private boolean box = false;
    private boolean keyRight = false;
    private boolean keyLeft  = false;
    private boolean keyUp    = false;
    private boolean keyDown  = false;
    private byte[] onBox = {0,0};

    // Advances the player's current movement state by one frame.
    private void checkMe() {
        // In mapState 2, standing at row 6 switches idle state 0 to 12, and mapState 1 turns 12
        // back to 0.
        if(mapState == 1 && me[4] == 12){
            me[4] = 0;
        } else if(mapState == 2 && me[4] == 0 &&
                me[2] == 6){
            me[4] = 12;
        }

        // Idle states hold no frame count. A held direction whose key has been released is
        // dropped, so only a key still held repeats the step.
        if(me[4] == 0 || me[4] == 2 || me[4] == 11 ||
                me[4] == 12 || me[4] == 18 || me[4] == 19)
        {
            me[5] = -1;
            if((keyWay == 1 && !keyLeft) || (keyWay == 2 && !keyRight) ||
                    (keyWay == 3 && !keyUp) || (keyWay == 4 && !keyDown))
            {
                keyWay = 0;
                box = false;
            }
        }
        else if(me[4] == 3 || me[4] == 7 || me[4] == 8 || me[4] == 14 || me[4] == 15 ||
                me[4] == 16 || me[4] == 17 || me[4] == 5){
            if(me[5] == 0){
                stateInRun = 0;
                // Follow-up states are 3 to 2, 8 to 11 and 16 to 12; every other state returns to
                // 0.
                if(me[4] == 3)
                    stateInRun = 2;
                else if(me[4] == 8)
                    stateInRun = 11;
                else if(me[4] == 16)
                    stateInRun = 12;
                meXY[0] = 0;
                meXY[1] = 0;
                if(me[4] == 3){
                    if(keyWay == 3){
                        meXY[1] = -5;
                    } else if(keyWay == 4){
                        meXY[1] = 5;
                    } else{
                        meXY[0] = 5;
                        checkMap((byte) 5);
                    }
                }
                else if(me[4] == 7)
                    meXY[1] = -10;
                else if(me[4] == 14)
                    meXY[1] = 10;
            }
            else if(me[5] == 1 || me[5] == 2){
                if(me[4] == 3){
                    if(keyWay == 3){
                        meXY[1] -= 5;
                    } else if(keyWay == 4){
                        meXY[1] += 5;
                    } else{
                        meXY[0] += 5;
                        checkMap((byte) 5);
                    }
                }
                else
                {
                    if(me[4] == 7)
                        meXY[1] -= 10;
                    else if(me[4] == 14)
                        meXY[1] += 10;
                }
            }
            me[5]++;
            // When top is set, state 14 ends after three frames in state 12 and does not lower
            // me[6]. Setting me[5] to -1 keeps the completion block below from also running.
            if(me[4] == 14 && top && me[5] >= 3){
                me[5] = -1;
                meXY[0] = 0;
                meXY[1] = 0;
                // Byte arithmetic widens to int, so the cast is needed to store the result back.
                me[2] = (byte)(me[2] + 2);
                top = false;
                me[4] = 12;
                stateInRun = 0;
                if((keyWay == 1 && !keyLeft) || (keyWay == 2 && !keyRight) ||
                        (keyWay == 3 && !keyUp) || (keyWay == 4 && !keyDown))
                {
                    keyWay = 0;
                    box = false;
                }
            }
            if((int)me[5] >= 4){
                if(!door)
                    door = true;
                // A nonzero mapOffset shifts offsetX by one against its sign, once per move, and
                // is then cleared.
                if(mapOffset > 0)
                    offsetX--;
                else if(mapOffset < 0)
                    offsetX++;
                mapOffset = 0;
                me[5] = -1;
                meXY[0] = 0;
                meXY[1] = 0;
                if(me[4] == 3){
                    if(keyWay == 3)
                        me[2]--;
                    else if(keyWay == 4)
                        me[2]++;
                    else{
                        if(me[3] == 0){
                            me[1]++;
                            // onBox[0] follows the column only while both onBox entries are
                            // nonzero.
                            if(onBox[0] != 0 && onBox[1] != 0)
                                onBox[0]++;
                        }
                        else{
                            me[1]--;
                            if(onBox[0] != 0 && onBox[1] != 0)
                                onBox[0]--;
                        }
                    }
                }
                else if(me[4] == 7){
                    me[2] = (byte)(me[2] - 2);
                    me[6]++;
                }
                else if(me[4] == 14){
                    me[2] = (byte)(me[2] + 2);
                    me[6]--;
                }
                me[4] = stateInRun;
                stateInRun = 0;
                if((keyWay == 1 && !keyLeft) || (keyWay == 2 && !keyRight) ||
                        (keyWay == 3 && !keyUp) || (keyWay == 4 && !keyDown))
                {
                    keyWay = 0;
                    box = false;
                }
            }
        }
        else if(me[4] == 1 || me[4] == 6 || me[4] == 13 ||
                me[4] == 20 || me[4] == 21 || me[4] == 22)
        {
            if(me[5] == 0){
                stateInRun = 0;
                meXY[0] = 0;
                meXY[1] = 0;
                if(me[4] == 1){
                    if(keyWay == 3){
                        meXY[1] = -5;
                    } else if(keyWay == 4){
                        meXY[1] = 5;
                    } else{
                        meXY[0] = 5;
                        checkMap((byte) 5);
                    }
                }
                else if(me[4] == 6)
                    meXY[1] = -5;
                else if(me[4] == 13)
                    meXY[1] = 5;
            }
            else if(me[5] == 1){
                if(me[4] == 1){
                    if(keyWay == 3){
                        meXY[1] -= 5;
                    } else if(keyWay == 4){
                        meXY[1] += 5;
                    } else{
                        meXY[0] += 5;
                        checkMap((byte) 5);
                    }
                }
                if(me[4] == 6 || me[4] == 13){
                    meXY[0] += 5;
                    checkMap((byte) 5);
                    if(me[4] == 6)
                        meXY[1] -= 5;
                    else
                        meXY[1] += 5;
                }
            }
            me[5]++;
            if((int)me[5] >= 3){
                if(!door)
                    door = true;
                if(mapOffset > 0)
                    offsetX--;
                else if(mapOffset < 0)
                    offsetX++;
                mapOffset = 0;
                me[5] = -1;
                meXY[0] = 0;
                meXY[1] = 0;
                if(me[4] == 1){
                    if(keyWay == 3)
                        me[2]--;
                    else if(keyWay == 4)
                        me[2]++;
                    else{
                        if(me[3] == 0){
                            me[1]++;
                            if(onBox[0] != 0 && onBox[1] != 0)
                                onBox[0]++;
                        }
                        else{
                            me[1]--;
                            if(onBox[0] != 0 && onBox[1] != 0)
                                onBox[0]--;
                        }
                    }
                }
                if(me[4] == 6){
                    if(me[3] == 0)
                        me[1]++;
                    else
                        me[1]--;
                    me[2]--;
                    me[6]++;
                }
                if(me[4] == 13){
                    if(me[3] == 0)
                        me[1]++;
                    else
                        me[1]--;
                    me[2]++;
                    me[6]--;
                }
                // State 21 moves nothing and only lowers me[6].
                if(me[4] == 21)
                    me[6]--;
                me[4] = stateInRun;
                stateInRun = 0;
                if((keyWay == 1 && !keyLeft) || (keyWay == 2 && !keyRight) ||
                        (keyWay == 3 && !keyUp) || (keyWay == 4 && !keyDown))
                {
                    keyWay = 0;
                    box = false;
                }
            }
        }
        else if(me[4] == 4 || me[4] == 9 || me[4] == 10){
            if(me[5] == 0){
                stateInRun = 0;
                if(me[4] == 9 || me[4] == 10)
                    stateInRun = (byte)(me[4] + 2);
                meXY[0] = 0;
                meXY[1] = 0;
                if(me[4] == 9){
                    meXY[0] = 8;
                    checkMap((byte) 8);
                }
                else if(me[4] == 10){
                    if(keyWay == 3){
                        meXY[1] = -8;
                    } else if(keyWay == 4){
                        meXY[1] = 8;
                    } else{
                        meXY[0] = 8;
                        checkMap((byte) 8);
                    }
                }
            }
            me[5]++;
            if((int)me[5] >= 2){
                if(mapOffset > 0)
                    offsetX--;
                else if(mapOffset < 0)
                    offsetX++;
                mapOffset = 0;
                me[5] = -1;
                meXY[0] = 0;
                meXY[1] = 0;
                if(me[4] == 9){
                    if(me[3] == 0)
                        me[1]++;
                    else
                        me[1]--;
                }
                else if(me[4] == 10){
                    if(keyWay == 3)
                        me[2]--;
                    else if(keyWay == 4)
                        me[2]++;
                    else{
                        if(me[3] == 0)
                            me[1]++;
                        else
                            me[1]--;
                    }
                }
                me[4] = stateInRun;
                stateInRun = 0;
                if((keyWay == 1 && !keyLeft) || (keyWay == 2 && !keyRight) ||
                        (keyWay == 3 && !keyUp) || (keyWay == 4 && !keyDown))
                {
                    keyWay = 0;
                    box = false;
                }
            }
        }
    }
}
