/*
 * Runs Gradle as a separate process on a temporary build with a zip task and a gzip tar task, and
 * expects each archive's files to be extracted into build/<task>Explode and the zip's explode task
 * to be up to date on a second run.
 */
package inc.chaos.build.gradle.plugs.explode

import org.junit.Test

class ChaosExplodePluginTest {

    String gradle(File dir) {
        def p = new ProcessBuilder('gradle', '--offline', '--no-daemon', 'zExplode', 'tExplode')
                .directory(dir).redirectErrorStream(true).start()
        // Reads all output before waitFor, so a full pipe cannot block the process; failures show
        // this output.
        String out = p.inputStream.text
        assert p.waitFor() == 0: out
        out
    }

    @Test
    void explodesArchiveAndSkipsItWhenUnchanged() {
        File dir = File.createTempDir()
        new File(dir, 'd').mkdir()
        ['a', 'b'].each { new File(dir, "d/${it}.txt").text = it }
        // The plugin classpath resolves against the test's working directory, so compiled classes
        // must already exist in target/classes.
        new File(dir, 'build.gradle').text = """
buildscript { dependencies { classpath files('${new File('target/classes').absolutePath}') } }
apply plugin: 'inc.chaos.explode'
task z(type: Zip) { from 'd'; archiveName 'z.zip'; destinationDir buildDir }
task t(type: Tar) { from 'd'; archiveName 't.tgz'; destinationDir buildDir; compression = 'gzip' }
"""
        gradle(dir)
        assert new File(dir, 'build/z.zip').file
        for (n in ['z', 't']) ['a', 'b'].each { assert new File(dir, "build/${n}Explode/${it}.txt").text == it }
        // The second run changes no inputs.
        assert gradle(dir).contains(':zExplode UP-TO-DATE')
    }
}
