package com.melsatra.inskmp.foundation.queue

typealias TaskQueue = com.melsatra.inskmp.foundation.queue.TaskQueue
