package app.drm

typealias SessionManager = androidx.media3.exoplayer.drm.DrmSessionManager
typealias SessionManagerProvider = androidx.media3.exoplayer.drm.DrmSessionManagerProvider
