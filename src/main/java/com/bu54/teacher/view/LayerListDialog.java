/*
 * Full-screen list picker that overlays an activity by reparenting its content. show() takes the
 * decor view's first child, puts this layout in its place with that content as child 0, and then
 * adds a dimmed layer holding a ListView of pair names. A single tap highlights the row, reports
 * the pair to the listener, and calls cancel(). cancel() finds this wrapper again by its tag and
 * puts the content back into the decor view. Both methods do nothing unless the context is an
 * Activity.
 */
package com.bu54.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bu54.teacher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LayerListDialog extends FrameLayout {


    private int mItemRes = 0;
    /**
     * Pairs shown in the list. The name is displayed, and the listener receives the pair at the
     * tapped position.
     */
    private List<BasicNameValuePair> mList;
    private OnSelectedFinshListaner mSelectedFinshListener;
    private List<BasicNameValuePair> mSelected;

    private boolean mMultSelect = false;
    /**
     * Receives the pair the user tapped, just before the overlay closes.
     */
    public interface  OnSelectedFinshListaner{
        void onSelected(NameValuePair nameValuePair);
    }





    /**
     * viewResouceId is the row layout. Its view with id ll_content gets the name text through
     * SimpleAdapter, which only binds Checkable, TextView or ImageView views.
     */
    public LayerListDialog(Context context,int viewResouceId,List<BasicNameValuePair> list) {
        super(context);
        this.mList = list;
        this.mItemRes = viewResouceId;
    }

    public void show() {


        Context context = getContext();
        // The overlay needs an Activity window's decor view to attach to.
        if (!(context instanceof Activity)) {
            return;
        }


        // cancel() checks for this tag to confirm that the decor view's child is this wrapper.
        this.setTag("layerlistDialog");


        // wrap the activity's content in this layout so the list can be drawn on top of it
        ViewGroup parent = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        // The content must be detached from the decor view before it is added here, because a view
        // with a parent cannot be added to another one.
        View content = parent.getChildAt(0);
        parent.removeAllViews();


        parent.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The content becomes child 0 of this layout, which is where cancel() reads it back from.
        this.addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));




        // Semi-transparent layer over the whole screen. Its raw pixel padding keeps the list inset
        // from the edges, and a tap on the layer outside the list closes the overlay.
        LinearLayout ll_dimbasic = new LinearLayout(getContext());
        ll_dimbasic.setOrientation(LinearLayout.VERTICAL);
        ll_dimbasic.setBackgroundColor(Color.parseColor("#AA333333"));
        ll_dimbasic.setGravity(Gravity.CENTER);
        ll_dimbasic.setPadding(150, 300, 150, 250);


        addView(ll_dimbasic, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ll_dimbasic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });





        ListView listview = new ListView(getContext());
        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) ;
        ll_dimbasic.addView(listview,params);



        // Each row map holds "name" and "value", but the adapter below binds only "name".
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();


        for (BasicNameValuePair basicNameValuePair :mList) {
            Map<String, String> row = new HashMap<>();
            row.put("name", basicNameValuePair.getName());
            row.put("value", basicNameValuePair.getValue());

            data.add(row);
        }


        SimpleAdapter sim_adapter = new SimpleAdapter(getContext(), data,
                mItemRes,
                new String[] {"name"},new int[] {R.id.ll_content});

        listview.setAdapter(sim_adapter);

        listview.setBackgroundColor(Color.WHITE);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,  View view, int position, long id) {


                // In single-select mode a tap highlights the row, notifies the listener and closes
                // the overlay. With mMultSelect set, a tap does nothing here.
                if (!mMultSelect) {

                    view.setBackgroundResource(R.drawable.draw_selectblock_btn_selected);

                    if (mSelectedFinshListener != null) {
                        mSelectedFinshListener.onSelected(mList.get(position));
                    }
                    cancel();

                }
            }
        });








    }

    /**
     * Reverses show(): it removes the wrapper from the decor view and puts the original content
     * back there.
     */
    public void cancel() {

        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }

        ViewGroup parent = (ViewGroup) ((Activity) context).getWindow().getDecorView();


        View contentView = parent.getChildAt(0);
        parent.removeAllViews();

        FrameLayout layerlistDialog = null;
       if (contentView instanceof FrameLayout) {
           layerlistDialog = (FrameLayout) contentView;
       }

         if (layerlistDialog == null) {
             return;
         }



        if (layerlistDialog.getTag() == null || layerlistDialog.getTag().toString() != "layerlistDialog") {
            return;
        }
        // put the original content back into the decor view
        View content = layerlistDialog.getChildAt(0);
        // Clears this layout, which in the normal case is the wrapper found above, so that the
        // content has no parent when it is re-added.
        removeAllViews();

        parent.addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));};



    /**
     * With no listener set, a tap only closes the overlay.
     */
    public void setOnSelectedFinshListener(OnSelectedFinshListaner onSelectedFinshListener) {
        this.mSelectedFinshListener = onSelectedFinshListener;
    }

}
