package app.future

import java.util.concurrent.Future

/** A pending surface list (SwitchTask kind 18, which nothing posts). */
interface SurfaceListFuture : Future<Any?>
