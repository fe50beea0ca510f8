// Stand-in for the Baijiayun live SDK's ISurveyReceiveModel (a survey sent to a live class; the live-class service can't be had here). Data type only.
package com.baijiahulian.livecore.models.imodels;

public interface ISurveyReceiveModel {
    ISurveyModel getSurvey();
}
