package com.melsatra.inskmp.business.story.module

/**
 * The project's line-music (bgm beat) dependency the story module keeps; nothing reads a member of it yet.
 */
class ProjectBgmBeatDependency
