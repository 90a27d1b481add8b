/*
 * Builds and toggles a full-screen exit overlay on the activity held by MyApplication. The view is
 * created lazily: the first toggleExitView call only inflates it hidden, and later calls switch
 * between shown and hidden using the exitShown flag. Its buttons quit the app, hide the overlay or
 * open a store developer page through AdManager.openUrl.
 */
package app.ads;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.cocos2dx.cpp.MyApplication;

public abstract class ExitViewHelper {
    /**
     * Stays null until createExitView runs; exitShown records whether it is visible.
     */
    private static View exitView;
    private static boolean exitShown;
    private static String tag ="----ExitView";

    static String getTag() {
        return tag;
    }


    public static  void createExitView(){
        Log.i(tag,"init");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        exitView =  LayoutInflater.from(MyApplication.getInstance().getActivity() ).inflate(R.layout.exit_view, null);
        MyApplication.getInstance().getActivity().addContentView(exitView, params);
        // Returning true consumes every touch on the overlay, so taps don't reach the game view
        // beneath while it is shown.
        exitView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                  return true;
            }
        });
        Button quitBtn = exitView.findViewById(R.id.id_quit_exit);
        Button cancelBtn = exitView.findViewById(R.id.id_cancel_exit);
        Button btn_more = exitView.findViewById(R.id.btn_exit_more);
        ImageView v4Btn = exitView.findViewById(R.id.exit_v4);
        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(ExitViewHelper.getTag(),"quit");
                MyApplication.getInstance().exit();
                // Quit leaves the flag at true, marking the overlay as still shown.
                ExitViewHelper.exitShown = true;
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(ExitViewHelper.getTag(),"cancel");
                // The toggle hides the view because exitShown is true while it is visible; the
                // next line then sets the flag to false again.
                ExitViewHelper.toggleExitView();
                ExitViewHelper.exitShown = false;
            }
        });
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://play.google.com/store/apps/dev?id=0000000000000000000";
                AdManager.openUrl(url);
            }
        });
        v4Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://play.google.com/store/apps/dev?id=0000000000000000000";
                AdManager.openUrl(url);
            }
        });

        // The view is created hidden, so the toggle call that built it leaves nothing on screen,
        // and the next toggle shows it.
        exitShown = false;
        exitView.setVisibility(View.GONE);
    }


    public static void toggleExitView(){

        if (exitView != null){
            if (exitShown ){
                exitView.setVisibility(View.GONE);
                exitShown = false;
            }else {
                exitView.setVisibility(View.VISIBLE);
                exitShown = true;
            }
        }else{
            ExitViewHelper.createExitView();
        }

    }

}
