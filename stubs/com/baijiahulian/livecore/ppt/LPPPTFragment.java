// Stand-in for the Baijiayun live SDK's LPPPTFragment (the courseware/whiteboard view of a live-class service that can't be
// had here): keeps its room and fling setting; shows nothing.
package com.baijiahulian.livecore.ppt;

import android.support.v4.app.Fragment;

import com.baijiahulian.livecore.context.LiveRoom;

public class LPPPTFragment extends Fragment {
    private boolean flingEnable = true;
    private LiveRoom liveRoom;

    public LPPPTFragment() {
    }

    public void setFlingEnable(boolean flingEnable) {
        this.flingEnable = flingEnable;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }
}
