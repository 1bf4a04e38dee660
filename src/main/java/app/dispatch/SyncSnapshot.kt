package app.dispatch

/** A/V sync state handed to AVSyncController.sync by DispatchTask kind 2, which nothing posts. */
interface SyncSnapshot
