#!/usr/bin/env bash
# Starts the plug-in in Protégé 5.5.0 under Xvfb, on this machine's Java (17).
# Usage (after `mvn install`, which builds mastro-protege-plugin/target/mastro-protege-plugin-*.jar):
#   mastro-protege-plugin/run-in-protege.sh [ontology.owl]      e.g. mastro-api/sample/tbox.owl (its mappings.xml lies beside it)
# The host is the Maven artifact edu.stanford.protege:protege-desktop:5.5.0:zip:platform-independent, unpacked
# once into mastro-protege-plugin/target/protege. Its launcher (Felix 5.4) predates Java 17, so its conf/config.xml is told
# the JDK's packages and execution environments and takes java.* classes (java.sql too) from the application
# class loader, JAXB (gone from the JDK) is added as two bundles, and the JVM gets --add-opens flags. DISPLAY is taken as it is when set, else xvfb-run provides one.
set -euo pipefail
ONTOLOGY="${1:+$(realpath "$1")}"
cd "$(dirname "$0")"
HOST=target/protege/Protege-5.5.0

if [ ! -d "$HOST" ]; then
  mvn -q dependency:unpack -Dartifact=edu.stanford.protege:protege-desktop:5.5.0:zip:platform-independent \
      -DoutputDirectory=target/protege
  mvn -q dependency:copy -Dartifact=javax.xml.bind:jaxb-api:2.3.1 -DoutputDirectory="$HOST/bundles"
  mvn -q dependency:copy -Dartifact=com.sun.activation:javax.activation:1.2.0 -DoutputDirectory="$HOST/bundles"
  cat > target/protege/JdkPackages.java <<'JAVA'
public class JdkPackages {
    public static void main(String[] args) {
        java.util.TreeSet<String> packages = new java.util.TreeSet<>();
        for (Module m : ModuleLayer.boot().modules())
            for (String p : m.getPackages())
                if (m.isExported(p) && !p.startsWith("java.")) packages.add(p);
        System.out.print(String.join(",", packages));
    }
}
JAVA
  java target/protege/JdkPackages.java > target/protege/jdk-packages.txt
  python3 - "$HOST/conf/config.xml" target/protege/jdk-packages.txt <<'PY'
import sys
conf, packages = sys.argv[1], open(sys.argv[2]).read().strip()
s = open(conf).read()
s = s.replace('value="javax.xml.parsers,org.xml.sax,org.xml.sax.ext,org.xml.sax.helpers"/>',
    'value="' + packages + '"/>\n'
    '    <property name="org.osgi.framework.system.capabilities.extra" value="osgi.ee; osgi.ee=&quot;JavaSE&quot;; '
    'version:List&lt;Version&gt;=&quot;1.0,1.1,1.2,1.3,1.4,1.5,1.6,1.7,1.8,9,10,11,12,13,14,15,16,17&quot;, osgi.ee; osgi.ee=&quot;OSGi/Minimum&quot;; '
    'version:List&lt;Version&gt;=&quot;1.0,1.1,1.2&quot;"/>\n'
    '    <property name="felix.service.urlhandlers" value="false"/>\n'
    '    <property name="org.osgi.framework.bundle.parent" value="framework"/>')
open(conf, 'w').write(s)
PY
fi

mkdir -p "$HOST/plugins"
rm -f "$HOST"/plugins/mastro-protege-plugin-*.jar
cp target/mastro-protege-plugin-*.jar "$HOST/plugins/"

export CMD_OPTIONS="--add-opens java.base/java.security=ALL-UNNAMED --add-opens java.base/java.lang=ALL-UNNAMED \
 --add-opens java.base/java.net=ALL-UNNAMED --add-opens java.desktop/javax.swing=ALL-UNNAMED"
if [ -n "${DISPLAY:-}" ]; then
  exec "$HOST/run.sh" $ONTOLOGY
else
  exec xvfb-run -a -s "-screen 0 1400x900x24" "$HOST/run.sh" $ONTOLOGY
fi
