package insta360.messages

/** A video the camera recorded: where it stands on the camera. */
class Video(val uri: String = "")
