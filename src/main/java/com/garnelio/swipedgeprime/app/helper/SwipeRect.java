/*
 * Models the on-screen swipe strip as a rectangle and classifies touch points against it.
 * Collision returns the 1-based segment a point falls in, or 0 when it is outside; outsideSwipe
 * codes points beside, above or below the strip as 100, 200 or 300; outsideSwipeVolume maps an x
 * to a 0-based segment across the full DEVICEWIDTH.
 */
package com.garnelio.swipedgeprime.app.helper;

import com.garnelio.swipedgeprime.app.service.SEService;
import com.garnelio.swipedgeprime.app.settings.SESettingMain;

public class SwipeRect {
    private int rectX,rectY,rectWidth,rectHeight;
    private int segmentWidth;

    public SwipeRect(int x,int y,int width,int height){
        this.rectX = x;
        this.rectY = y;
        this.rectWidth = width;
        this.rectHeight = height;
        // In tutorial mode the left edge is shifted by SEService.initialPositionX, read once at
        // construction.
        if(SESettingMain.tutorialScreen) this.rectX -= SEService.initialPositionX;
    }

    public int Collision(int x,int y,int segment){
        boolean horizontal,vertical;

        // Only the left edge is checked, so any x at or right of rectX counts, even past rectX
        // plus rectWidth.
        if(x >= rectX){
            horizontal = true;
        }else {
            horizontal = false;
        }
        if(y >= rectY && y <= (this.rectY + this.rectHeight)){
            vertical = true;
        }else {
            vertical = false;
        }

        if(horizontal & vertical){
            return insideSwipe(x,segment);
        }else {
            return 0;
        }
        }

    /**
     * Example: rectWidth 300 and s 3 give segmentWidth 100, and an offset of 150 fails [0,100] and
     * then matches [100,200], returning 2. An offset of exactly 100 returns 1 because lower
     * segments are tested first, an offset past the width falls through to 1, and s 0 throws
     * ArithmeticException.
     */
    public int insideSwipe(int x,int s){
        int LISTEN_X = x - rectX,cWidth = 0,a;
        segmentWidth = rectWidth / s;
        a = 1;
        for(;a <= s;a++){
            if(LISTEN_X >= cWidth && LISTEN_X <= (segmentWidth * a)){
                return a;
            }else{
                cWidth += segmentWidth;
            }
        }
        return 1;
    }

    public int outsideSwipe(int x,int y){
        int position_spec = 0;
        // Later checks override earlier ones: a point at exactly rectY on the left side gets 200,
        // not 100, and a point inside or to the right returns 0.
        if(x <= this.rectX && y >= this.rectY && y <= (this.rectY + this.rectHeight)){
            position_spec = 100;
        }

        if(y <= this.rectY){
            position_spec = 200;
        }

        if(y >= (this.rectY+this.rectHeight)){
            position_spec = 300;
        }
        return position_spec;
    }

    /**
     * Example: DEVICEWIDTH 1000 and segment 4 give width 250; x 600 matches [500,750] and returns
     * 2, while x 900 matches nothing and keeps 3. A shared boundary such as 250 goes to the later
     * segment, 1. Segment 1 runs no loop and returns 0, and segment 0 divides by zero.
     */
    public int outsideSwipeVolume(int x,int segment){
        int out = ((segment - 1));
        int width = SEService.DEVICEWIDTH / segment;
        int a = 0;
        for(int q = 1;q < segment;q++){
            if (a <= segment) {
                if (x <= (width * q) && x >= (width * a)) {
                    out = a;
                }
                a++;
            }
        }
        return out;
    }
}
