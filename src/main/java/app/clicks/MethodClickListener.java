/*
 * Forwards a view click to a reflected method called on an activity, with the target's exceptions
 * swallowed. An integer screen code chooses which of three screen classes has a static field read
 * before the call.
 */
package app.clicks;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.seldevel.user.lay_th.LoginLayout;
import com.seldevel.user.lay_th.RegLayout;
import com.seldevel.user.lay_th.content_main;

import java.lang.reflect.Method;

public final class MethodClickListener implements View.OnClickListener {

    /**
     * 0 selects LoginLayout, 1 selects RegLayout, and any other value, such as 5 or -1, falls to
     * content_main.
     */
    public final int screen;

    /**
     * The method is invoked with the activity as receiver and the clicked View as its only
     * argument, so it must take one View parameter.
     */
    public MethodClickListener(Method method, Activity element, int screen) {
        this.screen = screen;
        mMethod = method;
        mElement = element;
    }

    public final Context mElement;
    public final Method mMethod;

    @Override
    public final void onClick(View v) {
        // Each case reads a static field of its screen class, which makes sure that class is initialized
        switch (screen){
            case 0:
                int x = LoginLayout.classInit;
                try {
                    // Any Throwable from the reflective call ends the click silently.
                    mMethod.invoke(mElement, v);
                }catch (Throwable ex){return;}
                break;
            case 1:
                int y = RegLayout.classInit;
                try {
                    mMethod.invoke(mElement, v);
                }catch (Throwable ex){return;}
                break;
            default:
                int z = content_main.classInit;
                try {
                    mMethod.invoke(mElement, v);
                }catch (Throwable ex){return;}
                break;
        }
    }
}
