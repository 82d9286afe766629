/*
 * Base for the snap states: each one binds to the shared SnapController, tags it with the snap
 * module name and keeps its host timer. isStarted is always true because enabled is never cleared.
 */
package io.moreless.tide3.snap.state;

import io.moreless.tide3.base.module.AnimatedController;
import io.moreless.tide3.snap.SnapController;
import io.moreless.tide3.snap.SnapTimer;

public abstract class SnapState extends AnimatedController<SnapController> {
  private final SnapTimer host;
  private final boolean enabled;

  public SnapState(SnapTimer host) {
    super(SnapController.INSTANCE);
    this.host = host;
    this.enabled = true;
    getController().setModuleTag("tide.snap");
  }

  public final SnapTimer getHost() {
    return host;
  }

  @Override
  public boolean isStarted() {
    return enabled;
  }

}
