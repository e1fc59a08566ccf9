/*
 * Wraps a field name under a generic type tag and builds a trigger source named after the field;
 * new instances come only from the factory.
 */
package com.melsatra.inskmp.editsdk.field

class EditFieldType<T> private constructor(
    var name: String
) {

    companion object {

        fun <T> createInstance(
            name: String
        ): EditFieldType<T> {
            return EditFieldType(name)
        }
    }

    /**
     * 触发源
     */
    val triggerSource = EditTriggerSource.createInstance("EditFieldType.${name}")
}
