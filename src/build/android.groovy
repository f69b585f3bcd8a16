// Build step for the Android parts (run by gmavenplus in generate-sources):
// unpacks each AAR and puts its classes.jar on the class paths, merges the library manifests into
// target/AndroidManifest.xml, runs Debian's aapt to make R and target/resources.ap_, and writes
// the files Robolectric reads from the test class path.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def basedir = project.basedir
def aars = new File(target, 'aars')
def ANDROID = 'http://schemas.android.com/apk/res/android'

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dest, e.name)
            if (e.isDirectory()) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { it << z.getInputStream(e) }
        }
    }
}

def parse = { File f ->
    def dbf = DocumentBuilderFactory.newInstance()
    dbf.namespaceAware = true
    dbf.newDocumentBuilder().parse(f)
}

def resDirs = []
def packages = []
def libManifests = []
project.artifacts.each { a ->
    if (a.type != 'aar') return
    def dir = new File(aars, "${a.groupId}-${a.artifactId}-${a.version}")
    if (a.file.name.endsWith('.aar')) {
        if (!new File(dir, 'AndroidManifest.xml').exists()) unzip(a.file, dir)
        def jar = new File(dir, 'classes.jar')
        if (!jar.exists()) { jar.parentFile.mkdirs(); new java.util.jar.JarOutputStream(new FileOutputStream(jar)).close() }
        def handler = new DefaultArtifactHandler('aar')
        handler.addedToClasspath = true
        handler.extension = 'jar'
        handler.language = 'java'
        a.artifactHandler = handler
        a.file = jar
    }
    def manifest = new File(dir, 'AndroidManifest.xml')
    libManifests << manifest
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) {
        resDirs << res
        packages << parse(manifest).documentElement.getAttribute('package')
    }
}

// Merge the manifests: application children by android:name, and uses-permission.
def doc = parse(new File(basedir, 'src/main/AndroidManifest.xml'))
def root = doc.documentElement
def appPackage = root.getAttribute('package')
def app = root.getElementsByTagName('application').item(0)
def names = { node, tag ->
    def list = node.getElementsByTagName(tag)
    (0..<list.length).collect { list.item(it).getAttributeNS(ANDROID, 'name') } as Set
}
def appChildren = ['activity', 'activity-alias', 'service', 'receiver', 'provider']
libManifests.each { File m ->
    def lib = parse(m).documentElement
    def libPackage = lib.getAttribute('package')
    def perms = lib.getElementsByTagName('uses-permission')
    (0..<perms.length).each { i ->
        def p = perms.item(i)
        if (!names(root, 'uses-permission').contains(p.getAttributeNS(ANDROID, 'name'))) {
            root.insertBefore(doc.importNode(p, true), app)
        }
    }
    def libApps = lib.getElementsByTagName('application')
    if (libApps.length == 0) return
    def kids = libApps.item(0).childNodes
    (0..<kids.length).each { i ->
        def k = kids.item(i)
        if (k.nodeType != org.w3c.dom.Node.ELEMENT_NODE || !(k.nodeName in appChildren)) return
        def name = k.getAttributeNS(ANDROID, 'name')
        if (name.startsWith('.')) name = libPackage + name
        def same = appChildren.collectMany { tag ->
            def list = app.getElementsByTagName(tag)
            (0..<list.length).collect { list.item(it) }.findAll { it.getAttributeNS(ANDROID, 'name') == name }
        }
        if (same) {
            // Merge the meta-data of a component that several libraries declare (Firebase's registrars).
            def known = names(same[0], 'meta-data')
            def metas = k.getElementsByTagName('meta-data')
            (0..<metas.length).collect { metas.item(it) }.each { meta ->
                if (!known.contains(meta.getAttributeNS(ANDROID, 'name'))) same[0].appendChild(doc.importNode(meta, true))
            }
            return
        }
        def copy = doc.importNode(k, true)
        copy.setAttributeNS(ANDROID, 'android:name', name)
        app.appendChild(copy)
    }
}
// Drop tools:* attributes and fill ${applicationId}.
def clean
clean = { node ->
    if (node.nodeType != org.w3c.dom.Node.ELEMENT_NODE) return
    def attrs = node.attributes
    (0..<attrs.length).collect { attrs.item(it) }.each { at ->
        if (at.namespaceURI == 'http://schemas.android.com/tools' || at.name.startsWith('xmlns:tools')) {
            node.removeAttributeNode(at)
        } else if (at.value.contains('${applicationId}')) {
            at.value = at.value.replace('${applicationId}', appPackage)
        }
    }
    def kids = node.childNodes
    (0..<kids.length).each { clean(kids.item(it)) }
}
clean(root)
def merged = new File(target, 'AndroidManifest.xml')
target.mkdirs()
TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(merged))

// aapt: R for the app and every library package with resources, and the resource package for Robolectric.
def gen = new File(target, 'generated-sources/aapt')
gen.mkdirs()
def assets = new File(basedir, 'src/main/assets')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', merged.path, '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-S', new File(basedir, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
if (assets.isDirectory()) cmd += ['-A', assets.path]
cmd += ['-J', gen.path, '-F', new File(target, 'resources.ap_').path]
def extra = (packages - [appPackage]).unique()
if (extra) cmd += ['--extra-packages', extra.join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessOutput(System.out, err)
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)
project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(basedir, 'stubs').path)

// Robolectric: the app's manifest and resources, and the android-all jar Maven resolved.
def testClasses = new File(project.build.testOutputDirectory)
def config = new File(testClasses, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${merged.path}\n" +
        "android_resource_apk=${new File(target, 'resources.ap_').path}\n" +
        "android_custom_package=${appPackage}\n"
def androidAll = project.artifacts.find { it.artifactId == 'android-all' }
new File(testClasses, 'robolectric-deps.properties').text =
        "org.robolectric\\:android-all\\:${androidAll.version}=${androidAll.file.path}\n"
