/*
 * Top-level extension that lets callers write params.convertToTransformDelegateParams(); it
 * delegates to KMPStreamParamsConverter, and JvmName fixes the class name Java sees.
 */
@file:JvmName("KMPStreamParamsConverterKt")

package com.melsatra.inskmp.editsdk.stream.converter

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams

/**
 * @desc: 把 KMPClipStreamParams 向 ITransformDelegateParams 转换
 */
fun KMPClipStreamParams.convertToTransformDelegateParams(): ITransformDelegateParams {
    return KMPStreamParamsConverter.convertToTransformDelegateParams(this)
}
