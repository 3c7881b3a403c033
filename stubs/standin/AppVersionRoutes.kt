// Stand-in servers (see StandInServer.kt): the app builds the backend reports on its answers
// (headers "latest" and "stable", read by the app's VersionInterceptor). POST app-version
// {"latest": build, "stable": build} sets them; a build of 0 or a missing one stops that header.
package standin

object AppVersionRoutes {
    fun register(server: StandInServer) {
        server.route("POST", "app-version") { call ->
            val body = Json.obj(call.body)
            val builds = listOf("latest", "stable").associateWith { body.get(it)?.asInt ?: 0 }
            require(builds.values.all { it >= 0 }) { "builds must not be negative" }
            builds.forEach { (name, build) -> if (build > 0) server.store.appBuilds[name] = build else server.store.appBuilds.remove(name) }
            StandInServer.json(Json.gson.toJson(server.store.appBuilds))
        }
    }
}
