// Runs in generate-sources (gmavenplus-plugin). Does the minimum the Android Gradle plugin would do:
//  1. AARs - Maven dependencies of type aar (also transitive) and any libs/*.aar - :
//     classes.jar + libs/*.jar contents -> target/classes (test-scoped AARs such as
//     androidx.test:monitor -> target/test-classes); plain libs/*.jar -> target/classes
//  2. res/ of those AARs -> target/aar-res/..., merged by aapt, and an R class generated for each
//     such library package (support-compat etc. use their own R, which classes.jar does not contain)
//  3. aapt: R.java (app + libraries) and target/resources.ap_ (binary resources + assets for Robolectric)
import java.nio.file.*
import java.util.zip.*

def base = project.basedir.toPath(), target = Paths.get(project.build.directory)
def classes = Paths.get(project.build.outputDirectory), testClasses = Paths.get(project.build.testOutputDirectory)
def resDirs = [], packages = []

def unjar = { InputStream jarStream, Path out ->
    def jar = new ZipInputStream(jarStream)
    for (def e = jar.nextEntry; e != null; e = jar.nextEntry) {
        if (e.directory) continue
        def f = out.resolve(e.name); Files.createDirectories(f.parent)
        Files.copy(jar, f, StandardCopyOption.REPLACE_EXISTING)
    }
}
def aar = { File file, Path out, String name ->
    def res = target.resolve("aar-res/$name")
    new ZipFile(file).withCloseable { zip ->
        zip.entries().each { e ->
            if (e.name ==~ /classes\.jar|libs\/[^\/]+\.jar/) {
                unjar(zip.getInputStream(e), out)
            } else if (out == classes && e.name.startsWith('res/') && !e.directory) {
                def f = res.resolve(e.name); Files.createDirectories(f.parent)
                zip.getInputStream(e).withCloseable { Files.copy(it, f, StandardCopyOption.REPLACE_EXISTING) }
            }
        }
        if (Files.isDirectory(res.resolve('res'))) {
            resDirs << res.resolve('res')
            packages << (zip.getInputStream(zip.getEntry('AndroidManifest.xml')).text =~ /package="([^"]+)"/)[0][1]
        }
    }
}

project.artifacts.findAll { it.type == 'aar' }.each {
    aar(it.file, it.scope == 'test' ? testClasses : classes, "$it.groupId/$it.artifactId")
}
def libs = base.resolve('libs').toFile()
if (libs.isDirectory()) {
    libs.eachFileMatch(~/.*\.aar/) { aar(it, classes, "libs/$it.name") }
    libs.eachFileMatch(~/.*\.jar/) { f -> f.withInputStream { unjar(it, classes) } }
}

def gen = target.resolve('generated-sources/r'); Files.createDirectories(gen)
def assets = base.resolve('src/main/assets')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', base.resolve('src/main/AndroidManifest.xml'),
           '-I', project.properties['framework.res'],
           '-S', base.resolve('src/main/res')] +                 // first -S wins over library res
          resDirs.collectMany { ['-S', it] } +
          (Files.isDirectory(assets) ? ['-A', assets] : []) +
          (packages ? ['--extra-packages', packages.join(':')] : []) +
          ['-J', gen, '-F', target.resolve('resources.ap_')]
def aapt = new ProcessBuilder(cmd*.toString()).inheritIO().start()
if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed: ${cmd.join(' ')}")
project.addCompileSourceRoot(gen.toString())
