/*
 * Turns one used scene into "id:start-end", the per-item transform ModelConverter.formatUsedScenes
 * joins with commas; parseUsedScenes splits on the same ':' and '-' separators.
 */
package io.moreless.tide2.converter;

import io.moreless.tide2.model.FocusRecord;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class UsedSceneFormatter extends Lambda<CharSequence> implements Function1<FocusRecord.UsedScene, CharSequence> {
    public static final UsedSceneFormatter INSTANCE = new UsedSceneFormatter();

    UsedSceneFormatter() {
        super(1);
    }

    @Override
    public final CharSequence invoke(FocusRecord.UsedScene it) {
        return it.getId() + ":" + it.getStart() + "-" + it.getEnd();
    }
}
