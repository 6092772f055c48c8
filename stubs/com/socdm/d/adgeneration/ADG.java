/*
 * Stand-in for the ad service's banner view (ad services are not rebuilt). It fetches nothing:
 * it shows a plain banner in the background colour it is given, start() and stop() switch it on
 * and off, and start() tells the listener that an ad was received.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.view.View;

public class ADG extends View {

    public enum AdFrameSize {
        SP(320, 50);

        final int width;
        final int height;

        AdFrameSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private ADGListener listener;

    public ADG(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setLocationId(String locationId) {
        setContentDescription(locationId);
    }

    public void setAdFrameSize(AdFrameSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the frame size, not all the room the parent offers.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void setReloadWithVisibilityChanged(boolean reload) {
    }

    public void setFillerRetry(boolean retry) {
    }

    public void setAdBackGroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    public void start() {
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onReceiveAd();
        }
    }

    public void stop() {
        setVisibility(GONE);
    }
}
