package com.bu54.teacher.adapter;

import com.bu54.teacher.activity.SquareCategoryEditActivity;
import com.bu54.teacher.net.vo.GoodVO;

import java.util.List;

/**
 * The square channel editor's grid of unchosen channels. Same grid as ArticleCategoryOtherAdapter
 * (SquareCategoryEditActivity reads its items through an ArticleCategoryOtherAdapter cast).
 */
public class SquareCategoryOtherAdapter extends ArticleCategoryOtherAdapter {

    public SquareCategoryOtherAdapter(SquareCategoryEditActivity context, List<GoodVO> channelList) {
        super(context, channelList);
    }
}
