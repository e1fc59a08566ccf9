package com.melsatra.arvbmg.apei.manager;

/**
 * The Apei model sets ApeiModelManager loads; the engine takes them by ordinal.
 */
public enum ApeiModelType {
}
