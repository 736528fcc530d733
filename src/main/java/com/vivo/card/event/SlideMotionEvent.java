package com.vivo.card.event;

public class SlideMotionEvent {

    // motion type codes: 1 down, 2 move, 3 and 4 up or cancel
    int motionType;

    public SlideMotionEvent(int motionType){
        this.motionType = motionType;
    }

    public boolean isDown(){
        return motionType == 1;
    }

    public boolean isMove(){
        return motionType == 2;
    }

    /**
     * Any code outside 1 to 4 makes all three checks false.
     */
    public boolean isUpOrCancel(){
        return motionType == 3 || motionType == 4;
    }

}
