#!/usr/bin/env bash
# Arranca el IDE Eclipse 4.26 de los paquetes de Debian bookworm con el plugin es.synonia.aries.
#
#   001_aries/eclipse/arrancar.sh <carpeta del workspace> [bundle adicional (jar o carpeta)...]
#
# Instala los paquetes de Debian que falten (apt-get; eclipse/paquetes.txt, que también instala .ci/run),
# monta el IDE en .eclipse-host/ (en la raíz del repositorio, ignorada por git; se monta de nuevo si cambia BUNDLES): los
# bundles de /usr/lib/eclipse/plugins, los que Debian no trae (de Maven Central, eclipse/pom.xml: el soporte
# de Ant del IDE y el bundle org.apache.ant, hecho aquí con ant.jar y ant-launcher.jar) y el jar de SWT con su
# manifiesto corregido.
# Instala el plugin construido (001_aries/target/es.synonia.aries_1.0.0.jar; lo construye si falta)
# y arranca el IDE en $DISPLAY, o bajo Xvfb si no hay pantalla. ARIES_JAVA_OPTS: opciones de la JVM.
set -euo pipefail
RAIZ=$(cd "$(dirname "$0")/../.." && pwd)
HOST=$RAIZ/.eclipse-host
WS=$(realpath -m "${1:?uso: arrancar.sh <workspace> [bundles adicionales...]}")
shift

PAQUETES=$(cat "$RAIZ/001_aries/eclipse/paquetes.txt")
FALTAN=""
for p in $PAQUETES; do dpkg -s "$p" >/dev/null 2>&1 || FALTAN="$FALTAN $p"; done
if [ -n "$FALTAN" ]; then
	SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
	$SUDO apt-get update -qq
	DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq --no-install-recommends $FALTAN >/dev/null
fi

# Bundles del IDE (nombres simbólicos; Equinox toma de plugins/ la versión más alta de cada uno).
BUNDLES="bcpg bcprov com.ibm.icu com.sun.jna com.sun.jna.platform javax.inject javax.servlet-api
 org.apache.batik.css org.apache.batik.i18n org.apache.batik.util org.apache.batik.util.gui
 org.apache.ant org.apache.commons.jxpath org.apache.felix.scr@2:start org.apache.geronimo.specs.geronimo-annotation_1.3_spec
 org.apache.xerces org.apache.xml.resolver org.eclipse.ant.core org.eclipse.ant.launching org.eclipse.ant.ui org.eclipse.compare org.eclipse.compare.core org.eclipse.core.commands
 org.eclipse.core.contenttype org.eclipse.core.databinding org.eclipse.core.databinding.observable
 org.eclipse.core.databinding.property org.eclipse.core.expressions org.eclipse.core.externaltools org.eclipse.core.filebuffers
 org.eclipse.core.filesystem org.eclipse.core.jobs org.eclipse.core.net org.eclipse.core.resources
 org.eclipse.core.runtime@start org.eclipse.core.variables org.eclipse.debug.core org.eclipse.debug.ui
 org.eclipse.e4.core.commands org.eclipse.e4.core.contexts org.eclipse.e4.core.di org.eclipse.e4.core.di.annotations
 org.eclipse.e4.core.di.extensions org.eclipse.e4.core.di.extensions.supplier org.eclipse.e4.core.services
 org.eclipse.e4.emf.xpath org.eclipse.e4.ui.bindings org.eclipse.e4.ui.css.core org.eclipse.e4.ui.css.swt
 org.eclipse.e4.ui.css.swt.theme org.eclipse.e4.ui.di org.eclipse.e4.ui.dialogs org.eclipse.e4.ui.ide
 org.eclipse.e4.ui.model.workbench org.eclipse.e4.ui.services org.eclipse.e4.ui.swt.gtk org.eclipse.e4.ui.widgets
 org.eclipse.e4.ui.workbench org.eclipse.e4.ui.workbench.addons.swt org.eclipse.e4.ui.workbench.renderers.swt
 org.eclipse.e4.ui.workbench.swt org.eclipse.e4.ui.workbench3 org.eclipse.emf.common org.eclipse.emf.ecore
 org.eclipse.emf.ecore.change org.eclipse.emf.ecore.xmi org.eclipse.emf.edit org.eclipse.equinox.app
 org.eclipse.equinox.bidi org.eclipse.equinox.common@2:start org.eclipse.equinox.event@2:start
 org.eclipse.equinox.frameworkadmin org.eclipse.equinox.frameworkadmin.equinox
 org.eclipse.equinox.p2.artifact.repository org.eclipse.equinox.p2.core org.eclipse.equinox.p2.engine
 org.eclipse.equinox.p2.jarprocessor org.eclipse.equinox.p2.metadata org.eclipse.equinox.p2.metadata.repository
 org.eclipse.equinox.p2.repository org.eclipse.equinox.preferences org.eclipse.equinox.registry
 org.eclipse.equinox.security org.eclipse.equinox.simpleconfigurator org.eclipse.equinox.simpleconfigurator.manipulator
 org.eclipse.help org.eclipse.jdt.annotation org.eclipse.jdt.core org.eclipse.jdt.core.manipulation org.eclipse.jdt.debug
 org.eclipse.jdt.debug.ui org.eclipse.jdt.junit org.eclipse.jdt.junit.core org.eclipse.jdt.junit.runtime org.eclipse.jdt.launching org.eclipse.jdt.ui
 org.eclipse.jem.util org.eclipse.jface org.eclipse.jface.databinding org.eclipse.jface.notifications
 org.eclipse.jface.text org.eclipse.ltk.core.refactoring org.eclipse.ltk.ui.refactoring org.eclipse.osgi.services
 org.eclipse.osgi.util org.eclipse.search org.eclipse.swt org.eclipse.team.core org.eclipse.team.ui org.eclipse.text
 org.eclipse.ui org.eclipse.ui.console org.eclipse.ui.editors org.eclipse.ui.externaltools org.eclipse.ui.forms org.eclipse.ui.ide
 org.eclipse.ui.ide.application org.eclipse.ui.navigator org.eclipse.ui.navigator.resources org.eclipse.ui.themes
 org.eclipse.ui.views org.eclipse.ui.views.properties.tabbed org.eclipse.ui.workbench
 org.eclipse.ui.workbench.texteditor org.eclipse.urischeme org.eclipse.wst.common.core org.eclipse.wst.common.emf
 org.eclipse.wst.common.emfworkbench.integration org.eclipse.wst.common.environment
 org.eclipse.wst.common.frameworks org.eclipse.wst.common.frameworks.ui org.eclipse.wst.common.project.facet.core
 org.eclipse.wst.common.ui org.eclipse.wst.common.uriresolver org.eclipse.wst.sse.core org.eclipse.wst.sse.ui
 org.eclipse.wst.validation org.eclipse.wst.validation.ui org.eclipse.wst.xml.core org.eclipse.wst.xml.ui
 org.osgi.service.cm org.osgi.service.component org.osgi.service.device org.osgi.service.event
 org.osgi.service.metatype org.osgi.service.prefs org.osgi.service.provisioning org.osgi.service.upnp
 org.osgi.service.useradmin org.osgi.service.wireadmin org.osgi.util.function org.osgi.util.measurement
 org.osgi.util.position org.osgi.util.promise org.osgi.util.xml org.junit org.tukaani.xz org.w3c.css.sac"

if [ "$(cat "$HOST/eclipse/montado" 2>/dev/null)" != "$BUNDLES" ]; then
	rm -rf "$HOST/eclipse"
	mkdir -p "$HOST/eclipse/plugins" "$HOST/eclipse/configuration"
	mvn -B -q -f "$RAIZ/001_aries/eclipse/pom.xml" dependency:copy-dependencies \
		-DoutputDirectory="$HOST/central" -DexcludeTransitive=true
	# Un enlace <bsn>_<versión>.jar por bundle; copias reales del lanzador y de org.eclipse.osgi;
	# SWT con Bundle-Version de la 4.26 y todos sus paquetes exportados.
	python3 - "$HOST" $BUNDLES org.eclipse.osgi org.eclipse.equinox.launcher <<'EOF'
import glob, os, re, shutil, sys, zipfile
host, nombres = sys.argv[1], {n.split('@')[0] for n in sys.argv[2:]}
plugins = host + '/eclipse/plugins'
def cabecera(m, h):
	r = re.search(r'^' + h + r':\s*([^;\s]+)', m, re.M)
	return r.group(1) if r else None
hallados = {}
for f in sorted(glob.glob('/usr/lib/eclipse/plugins/*.jar') + glob.glob('/usr/share/java/*.jar')
		+ glob.glob(host + '/central/*.jar')):
	try:
		m = re.sub(r'\r?\n ', '', zipfile.ZipFile(f).read('META-INF/MANIFEST.MF').decode('utf-8', 'replace'))
	except Exception:
		continue
	bsn, ver = cabecera(m, 'Bundle-SymbolicName'), cabecera(m, 'Bundle-Version') or '0'
	clave = tuple(int(x) if x.isdigit() else 0 for x in ver.split('.')[:3])
	if bsn in nombres and bsn != 'org.eclipse.swt' and clave > hallados.get(bsn, ((), None))[0]:
		hallados[bsn] = (clave, ver, os.path.realpath(f))
for bsn, (_, ver, f) in hallados.items():
	destino = '%s/%s_%s.jar' % (plugins, bsn, ver)
	if bsn in ('org.eclipse.osgi', 'org.eclipse.equinox.launcher'):
		shutil.copy(f, destino)
	elif bsn == 'org.eclipse.jdt.debug':
		# Debian deja sus clases en la raíz del jar, no en el jdimodel.jar que nombra su Bundle-ClassPath.
		with zipfile.ZipFile(f) as origen, zipfile.ZipFile(destino, 'w', zipfile.ZIP_DEFLATED) as salida:
			for e in origen.infolist():
				datos = origen.read(e)
				salida.writestr(e, datos.replace(b'Bundle-ClassPath: jdimodel.jar', b'Bundle-ClassPath: .') if e.filename == 'META-INF/MANIFEST.MF' else datos)
	else:
		os.symlink(f, destino)
def manifiesto(cabeceras, jars):
	paquetes = sorted({os.path.dirname(n).replace('/', '.') for j in jars for n in j.namelist() if n.endswith('.class')})
	exporta = ','.join(p + (';x-internal:=true' if '.internal' in p else '') for p in paquetes)
	texto = 'Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n' + cabeceras + 'Export-Package: ' + exporta + '\n'
	return '\n'.join(l[:70] + ''.join('\n ' + l[i:i + 69] for i in range(70, len(l), 69)) for l in texto.split('\n'))
swt = zipfile.ZipFile('/usr/lib/java/swt-gtk-4.17.0.jar')
with zipfile.ZipFile(plugins + '/org.eclipse.swt_3.122.0.jar', 'w', zipfile.ZIP_DEFLATED) as salida:
	salida.writestr('META-INF/MANIFEST.MF', manifiesto('Bundle-Name: Standard Widget Toolkit\nBundle-SymbolicName: org.eclipse.swt\n'
		'Bundle-Version: 3.122.0\nEclipse-ExtensibleAPI: true\nSWT-WS: gtk\nSWT-OS: linux\n', [swt]))
	for e in swt.infolist():
		if e.filename != 'META-INF/MANIFEST.MF':
			salida.writestr(e, swt.read(e))
# org.apache.ant como lo trae Eclipse: ant.jar y ant-launcher.jar en lib/ (el AntRunner del IDE usa las dos).
ant = sorted(glob.glob(host + '/central/ant-1*.jar'))[-1]
version = re.search(r'ant-([\d.]+)\.jar', ant).group(1)
carpeta = '%s/org.apache.ant_%s' % (plugins, version)
os.makedirs(carpeta + '/META-INF')
os.makedirs(carpeta + '/lib')
shutil.copy(ant, carpeta + '/lib/ant.jar')
shutil.copy(host + '/central/ant-launcher-%s.jar' % version, carpeta + '/lib/ant-launcher.jar')
with open(carpeta + '/META-INF/MANIFEST.MF', 'w') as salida:
	salida.write(manifiesto('Bundle-Name: Apache Ant\nBundle-SymbolicName: org.apache.ant\nBundle-Version: %s\n'
		'Bundle-ClassPath: lib/ant.jar,lib/ant-launcher.jar\n' % version,
		[zipfile.ZipFile(carpeta + '/lib/ant.jar'), zipfile.ZipFile(carpeta + '/lib/ant-launcher.jar')]))
print('eclipse-host: %d bundles' % (len(hallados) + 2))
EOF
	echo "$BUNDLES" > "$HOST/eclipse/montado"
fi

# El plugin y los bundles adicionales
PLUGIN=$RAIZ/001_aries/target/es.synonia.aries_1.0.0.jar
[ -f "$PLUGIN" ] || (cd "$RAIZ" && mvn -B -q package -DskipTests -pl 001_aries -am)
rm -f "$HOST"/eclipse/plugins/es.synonia.aries_*.jar
cp "$PLUGIN" "$HOST/eclipse/plugins/"
LISTA="$BUNDLES es.synonia.aries"
for b in "$@"; do LISTA="$LISTA reference:file:$(realpath "$b")"; done
{
	echo "eclipse.application=org.eclipse.ui.ide.workbench"
	echo "osgi.bundles.defaultStartLevel=4"
	echo "eclipse.buildId=debian-bookworm-4.26"
	echo "osgi.bundles=$(echo $LISTA | tr ' ' ',')"
} > "$HOST/eclipse/configuration/config.ini"
rm -rf "$HOST"/eclipse/configuration/org.eclipse.*

ORDEN=(java ${ARIES_JAVA_OPTS:-} -jar "$(ls "$HOST"/eclipse/plugins/org.eclipse.equinox.launcher_*.jar)"
	-configuration "$HOST/eclipse/configuration" -data "$WS" -clean -nosplash -consoleLog)
if [ -z "${DISPLAY:-}" ]; then
	exec xvfb-run -a -s "-screen 0 1280x1024x24 -nolisten tcp" "${ORDEN[@]}"
fi
exec "${ORDEN[@]}"
