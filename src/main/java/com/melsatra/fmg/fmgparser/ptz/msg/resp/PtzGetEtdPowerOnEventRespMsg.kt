package com.melsatra.fmg.fmgparser.ptz.msg.resp

/** A page of the gimbal's key power-on records. */
class PtzGetEtdPowerOnEventRespMsg(val powerOnEventParamsArray: Array<Byte?>?)
