// Stand-in for the Baijiayun live SDK's IPreviousSurveyModel (the earlier surveys of a live class; the live-class service can't be had here). Data type only.
package com.baijiahulian.livecore.models.imodels;

import java.util.List;

public interface IPreviousSurveyModel {
    List<ISurveyModel> getPreviousSurvey();
}
