package app.executor

import java.util.concurrent.Executor

/** The executor of DispatchTask kind 6, which nothing posts. */
interface TaskExecutor : Executor
