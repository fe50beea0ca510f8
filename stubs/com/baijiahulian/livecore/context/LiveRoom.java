// Stand-in for the Baijiayun live SDK's LiveRoom (a room of a live-class service that can't be had here).
// The parts every stand-in room shares are given here: with no server, the room's event streams emit nothing and its
// view-models answer as described in their files; the teacher is not known. The room LiveSDK enters gives its own chat,
// surveys, arrivals and user count (see LiveSDK).
package com.baijiahulian.livecore.context;

import com.baijiahulian.livecore.models.imodels.IForbidChatModel;
import com.baijiahulian.livecore.models.imodels.ILoginConflictModel;
import com.baijiahulian.livecore.models.imodels.IUserInModel;
import com.baijiahulian.livecore.models.imodels.IUserModel;
import com.baijiahulian.livecore.viewmodels.ChatVM;
import com.baijiahulian.livecore.viewmodels.OnlineUserVM;
import com.baijiahulian.livecore.viewmodels.SpeakQueueVM;
import com.baijiahulian.livecore.viewmodels.SurveyVM;
import com.baijiahulian.livecore.wrapper.LPPlayer;
import com.baijiahulian.livecore.wrapper.LPRecorder;

import rx.Observable;

public interface LiveRoom {

    LPRecorder getRecorder();

    LPPlayer getPlayer();

    IUserModel getCurrentUser();

    void setOnLiveRoomListener(OnLiveRoomListener listener);

    void quitRoom();

    default ChatVM getChatVM() {
        return new ChatVM() {
        };
    }

    default OnlineUserVM getOnlineUserVM() {
        return new OnlineUserVM() {
        };
    }

    default SpeakQueueVM getSpeakQueueVM() {
        return new SpeakQueueVM() {
        };
    }

    default SurveyVM getSurveyVM() {
        return new SurveyVM() {
        };
    }

    /** The room's teacher, as the server would tell it: null here, there is no server. */
    default IUserModel getTeacherUser() {
        return null;
    }

    default Observable<Integer> getObservableOfUserNumberChange() {
        return Observable.never();
    }

    default Observable<IUserInModel> getObservableOfUserIn() {
        return Observable.never();
    }

    default Observable<String> getObservableOfUserOut() {
        return Observable.never();
    }

    default Observable<Boolean> getObservableOfIsSelfChatForbid() {
        return Observable.never();
    }

    default Observable<IForbidChatModel> getObservableOfForbidChat() {
        return Observable.never();
    }

    default Observable<Boolean> getObservableOfForbidAllChatStatus() {
        return Observable.never();
    }

    default Observable<ILoginConflictModel> getObservableOfLoginConflict() {
        return Observable.never();
    }

    default Observable<Void> getObservableOfClassStart() {
        return Observable.never();
    }

    default Observable<Void> getObservableOfClassEnd() {
        return Observable.never();
    }
}
