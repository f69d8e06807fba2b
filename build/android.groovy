// Puts the AAR dependencies' classes on the class path and links the app's and the AARs' resources
// with Debian's aapt into target/resources.ap_ and the R classes; then tells Robolectric where
// those are (test_config.properties). Runs in generate-sources, from pom.xml.
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def classes = new File(project.build.outputDirectory)
def testClasses = new File(project.build.testOutputDirectory)
def base = project.basedir

def unzip = { File zip, File into ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(into, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> z.getInputStream(e).withCloseable { os << it } }
        }
    }
}

// aapt v1 does not read three newer forms in these AARs; the unpacked copies are rewritten.
def fixValues = { File f ->
    def text = f.getText('UTF-8')
    def fixed = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            .replaceAll(/<attr\b[^>]*name="android:[^>]*>/) { it.replaceAll(/\s+format="[^"]*"/, '') }
    if (fixed != text) f.write(fixed, 'UTF-8')
}
def fixLayout = { File f ->
    def text = f.getText('UTF-8')
    def fixed = text.replace('"@id/', '"@+id/')
    if (fixed != text) f.write(fixed, 'UTF-8')
}

def aarDir = new File(target, 'aar')
def resDirs = []
project.artifacts.findAll { it.type == 'aar' }.sort { it.id }.each { a ->
    def dir = new File(aarDir, "${a.groupId}-${a.artifactId}")
    if (!dir.exists()) unzip(a.file, dir)
    def into = a.scope == 'test' ? testClasses : classes
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    jars.findAll { it.exists() }.each { unzip(it, into) }
    def res = new File(dir, 'res')
    if (a.scope != 'test' && res.directory) {
        res.eachDirRecurse { d ->
            if (d.name.startsWith('values')) d.eachFile { if (it.name.endsWith('.xml')) fixValues(it) }
            if (d.name.startsWith('layout')) d.eachFile { if (it.name.endsWith('.xml')) fixLayout(it) }
        }
        resDirs << res
    }
}

def rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', manifest.path,
           '-I', project.properties['framework.res'],
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['-J', rDir.path, '-F', apk.path,
        '--custom-package', 'nl.valneno.galvaro',
        '--extra-packages', project.properties['aapt.extra.packages']]
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def output = proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + output)

def config = new File(testClasses, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
def props = new Properties()
props.setProperty('android_merged_manifest', manifest.absolutePath)
props.setProperty('android_resource_apk', apk.absolutePath)
props.setProperty('android_custom_package', 'nl.valneno.galvaro')
config.withWriter('UTF-8') { props.store(it, null) }
