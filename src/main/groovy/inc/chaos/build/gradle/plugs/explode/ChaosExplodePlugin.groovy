/*
 * Adds to a Gradle project, for each archive task, a Copy task named after it plus "Explode" that
 * builds the archive first and unpacks it under the build directory.
 */
package inc.chaos.build.gradle.plugs.explode

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.tasks.Copy
import org.gradle.api.tasks.bundling.AbstractArchiveTask
import org.gradle.api.tasks.bundling.Tar

class ChaosExplodePlugin implements Plugin<Project> {

    public static final String TAG = "[ChaosExplodePlugin]"

    @Override
    void apply(Project project) {
        // Deferred until the build script has run, so archive tasks and their paths are set up
        // before they are read.
        project.afterEvaluate {
            // for every archive task add a "<name>Explode" copy task that unpacks its archive
            project.tasks.withType(AbstractArchiveTask) { t ->
                ext['explodeDir'] = project.buildDir
                project.task("${t.name}Explode", group: "explode",
                        type: Copy, dependsOn: t.name, description: "explode archive [chaos]") {
                    File archive = project.file(t.archivePath)
                    inputs.file archive
                    // Declaring the archive as input and the folder as output lets Gradle skip the
                    // unpack when neither changed; a "jar" task unpacks into build/jarExplode.
                    outputs.dir project.file("${explodeDir}/${t.name}Explode")
                    from t instanceof Tar ? project.tarTree(archive) : project.zipTree(archive)
                    into project.file("${explodeDir}/${t.name}Explode")
                }
            }
        }
    }
}
