// Stand-in for the Baijiayun live SDK's survey view-model (name not known; the project never names it) of a live-class
// service that can't be had here. These defaults: there are no earlier surveys (the request completes empty), no survey or
// statistics arrive, and an answer goes nowhere; the room that LiveSDK enters gives surveys a run hands in and counts the
// answers (see LiveSDK).
package com.baijiahulian.livecore.viewmodels;

import com.baijiahulian.livecore.models.imodels.IPreviousSurveyModel;
import com.baijiahulian.livecore.models.imodels.ISurveyReceiveModel;
import com.baijiahulian.livecore.models.imodels.ISurveyStatisticModel;

import java.util.List;

import rx.Observable;

public interface SurveyVM {

    default Observable<IPreviousSurveyModel> requestPreviousSurvey(String userNumber) {
        return Observable.empty();
    }

    default Observable<ISurveyReceiveModel> getObservableOfSurveyReceive() {
        return Observable.never();
    }

    default Observable<ISurveyStatisticModel> getObservableOfAnswerStatistic() {
        return Observable.never();
    }

    default void sendAnswer(int order, String teacherId, String questionId, List<String> answers, int practiseId) {
    }
}
