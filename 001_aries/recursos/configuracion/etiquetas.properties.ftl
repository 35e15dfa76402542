titulo.aplicacion=${PaqueteAplicacion?keep_after_last(".")}
