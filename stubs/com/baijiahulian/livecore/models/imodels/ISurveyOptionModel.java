// Stand-in for the Baijiayun live SDK's ISurveyOptionModel (an option of a survey question; the live-class service can't be had here). Data type only.
package com.baijiahulian.livecore.models.imodels;

public interface ISurveyOptionModel {
    boolean isAnswer();
}
