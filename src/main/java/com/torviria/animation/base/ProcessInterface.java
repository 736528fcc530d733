package com.torviria.animation.base;

/**Animation process basic methods*/
public interface ProcessInterface {
    /**Apply animation*/
    void apply();

    /**Start animation*/
    void start();

    /**Update animation*/
    void update(long elapsedTime);

    /**Stop this animation*/
    void stopSelf();

    /**Resume animation*/
    void resume();

    /**Pause animation*/
    void pause();
}
