package app.media

typealias MediaItem = androidx.media3.common.MediaItem
typealias PlaybackError = androidx.media3.common.PlaybackException
typealias PlayerListener = androidx.media3.common.Player.Listener
typealias Tracks = androidx.media3.common.Tracks
