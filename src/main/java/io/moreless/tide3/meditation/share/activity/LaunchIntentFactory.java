/*
 * Kotlin function object that turns a Context into an Intent for MeditationReportActivity, packing
 * the captured meditation info into the extras bundle; MeditationReportActivity.Launcher hands it
 * to the base class's start helper.
 */
package io.moreless.tide3.meditation.share.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide3.meditation.MeditationController;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LaunchIntentFactory extends Lambda<Intent> implements Function1<Context, Intent> {
    final MeditationController.MeditationInfo info;

    LaunchIntentFactory(MeditationController.MeditationInfo meditationInfo) {
        // Arity one: invoke takes only the Context receiver.
        super(1);
        this.info = meditationInfo;
    }

    @Override
    public final Intent invoke(Context $receiver) {
        Bundle args = new Bundle();
        BundleArgsKt.setMeditation_info(args, this.info);
        return new Intent($receiver, MeditationReportActivity.class).putExtras(args);
    }
}
