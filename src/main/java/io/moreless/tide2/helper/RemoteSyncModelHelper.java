/*
 * Converts sync identifiers between a local form carrying a "<userId>:" prefix and a bare form.
 * initSyncFields ensures the local id has the prefix and stamps device and client fields before
 * upload; prefixUserId sets id to the local id with that prefix removed after download. The
 * collection methods apply these to each model in turn.
 */
package io.moreless.tide2.helper;

import android.content.Context;

import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.model.RemoteSyncModel;
import io.moreless.tide2.model.User;

import java.util.Collection;

import kotlin.text.StringsKt;

public final class RemoteSyncModelHelper {
	public static final void prefixUserId(RemoteSyncModel model, User user) {
		// When the local id lacks the prefix, removePrefix returns it unchanged, so id becomes the
		// whole local id.
		model.setId(StringsKt.removePrefix(model.getLocalId(), (user.getId() + ":")));
	}

	public static final void prepareDownloaded(Collection<? extends RemoteSyncModel> models,
			User user) {
		for (RemoteSyncModel model : models) {
			prefixUserId(model, user);
		}
	}

	public static final void initSyncFields(RemoteSyncModel model, Context context,
			User user) {
		String prefix = (user.getId() + ":");
		// Case-sensitive check (ignoreCase false) so an id already carrying the prefix is not
		// prefixed twice.
		model.setLocalId(StringsKt.startsWith(
				model.getId(),
				prefix,
				false
		) ? model.getId() : (prefix + model.getId()));

		model.setDeviceId(CommonUtils.Companion.getDeviceId(context));
		model.setClientPlatform("Android");
		model.setClientVersion("3.9.2");
	}

	public static final void prepareForUpload(Collection<? extends RemoteSyncModel> models,
			Context context, User user) {
		for (RemoteSyncModel model : models) {
			initSyncFields(model, context, user);
		}
	}
}
