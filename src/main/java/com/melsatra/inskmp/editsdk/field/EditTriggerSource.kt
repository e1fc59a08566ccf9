/*
 * Names where an edit was triggered from; new instances come only from the factory and print as
 * their bare name.
 */
package com.melsatra.inskmp.editsdk.field

class EditTriggerSource private constructor(
    val name: String
) {

    companion object {

        fun createInstance(
            name: String
        ): EditTriggerSource {
            return EditTriggerSource(name)
        }
    }

    override fun toString(): String {
        return name
    }
}
