<?xml version="1.0" encoding="UTF-8"?>
<!-- Literales de la aplicación: cada recurso es el nombre base de un ResourceBundle. -->
<recursos>
	<recurso>recursos.etiquetas</recurso>
	<recurso>recursos.etiquetas_generadas</recurso>
</recursos>
