/*
 * Wraps an analysis outcome as either Success carrying the data or Error carrying a code and
 * details. Because the sealed class itself implements IAnalyzeResult, a wrapped outcome can serve
 * as a task's result type.
 */
package com.melsatra.inskmp.editsdk.task

/**
 * 任务执行结果的封装类（用于统一结果的返回）
 */
sealed class AnalyzeTaskResult<out T : IAnalyzeResult> : IAnalyzeResult {

    data class Success<out T: IAnalyzeResult>(val data: T) : AnalyzeTaskResult<T>()

    data class Error<out T: IAnalyzeResult>(val errorCode: Int, var desc: String = "",
                                            var name: String = "",
                                            var domain: String = "",
                                            var errorMap: Map<String, Error<IAnalyzeResult>> = LinkedHashMap())
        : AnalyzeTaskResult<T>() {

        /**
         * Leaves name and errorMap out of the text.
         */
        override fun toString(): String {
            return "Error(errorCode=$errorCode, desc='$desc', domain='$domain')"
        }

        /**
         * 复制为其他结果类型的错误
         */
        fun <R : IAnalyzeResult> copy(): Error<R> {
            // Keeps the same field values and passes along the same errorMap reference. This works
            // because no field of Error depends on T.
            return Error(errorCode, desc, name, domain, errorMap)
        }

    }

}
