/*
 * A Kotlin zero-argument function object, used as a singleton, that runs the focus tag clearing
 * steps when invoked. It returns Unit, as a Kotlin lambda must.
 */
package io.moreless.tide2.fragment.settings;

import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.FocusTagRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClearDataAction extends Lambda implements Function0 {
    public static final ClearDataAction INSTANCE = new ClearDataAction();

    @Override
    public Object invoke() {
        this.clearData();
        return Unit.INSTANCE;
    }

    public final void clearData() {
        FocusTagRepository daoR = TideDatabase.Companion.getInstance().focusTagDao();
        // The steps run in sequence on the calling thread, so an exception from one stops the
        // steps after it.
        daoR.clearTags();
        daoR.syncTags();
        daoR.uploadTags();
    }

    ClearDataAction() {
        super(0);
    }


}
