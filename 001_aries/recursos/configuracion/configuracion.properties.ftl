# Base de datos: H2 en fichero (ruta sin extension; ~ es el directorio del usuario)
persistencia.unidad=${PaqueteAplicacion?keep_after_last(".")}
persistencia.fichero=~/.${PaqueteAplicacion?keep_after_last(".")}/bd
persistencia.usuario=sa
persistencia.clave=
# Usuario que se anota en las columnas de auditoria
persistencia.usuarioAuditoria=local
