// Stand-in for the Baijiayun live SDK's ISurveyStatisticModel (the answer counts of a survey question; the live-class service can't be had here). Data type only.
package com.baijiahulian.livecore.models.imodels;

import java.util.Map;

public interface ISurveyStatisticModel {
    int getOrder();

    Map<String, Integer> getResult();
}
