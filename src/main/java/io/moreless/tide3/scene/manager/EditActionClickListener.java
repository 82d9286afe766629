/*
 * Stateless click handler for the edit icon in the scene action row. Each call posts a
 * SceneManagerTitleEvent with code 1 on the default EventBus and returns Unit, so other code
 * learns of the click through that event.
 */
package io.moreless.tide3.scene.manager;

import android.widget.ImageView;

import app.core.player.event.SceneManagerTitleEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;

final class EditActionClickListener extends Lambda implements Function1 {
    /**
     * One shared instance serves every bound edit icon, since the handler keeps no state.
     */
    public static final EditActionClickListener INSTANCE = new EditActionClickListener();

    public final void click(ImageView it) {
        // Posts SceneManagerTitleEvent with code 1 on the default EventBus.
        EventBus.getDefault().post(new SceneManagerTitleEvent(1));
    }

    @Override
    public Object invoke(Object o) {
        // The argument must be an ImageView or the cast throws; the view itself is then ignored.
        click((ImageView) o);
        return Unit.INSTANCE;
    }

    EditActionClickListener() {
        // Declares an arity of one, matching Function1.
        super(1);
    }
}
