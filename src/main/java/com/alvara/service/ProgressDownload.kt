package com.alvara.service

import java.io.Serializable

/** One step of a download: id is the file's fileName, progress a percentage. */
data class ProgressDownload(val id: String, val progress: Int) : Serializable
