package com.melsatra.fmg.fmgparser.ptz.msg.resp

/** A page of the gimbal's 360° yaw records. */
class PtzGetEtdYaw360EventRespMsg(val yaw360EventParamsArray: Array<Byte?>?)
