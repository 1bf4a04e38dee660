package app.camera

import app.dispatch.OutputSurface

/** The event SwitchTask kind 4 (which nothing posts) hands to a consumer. */
class SurfaceOutputEvent(val output: OutputSurface)
