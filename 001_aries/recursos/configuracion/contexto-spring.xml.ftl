<?xml version="1.0" encoding="UTF-8"?>
<!-- Beans de la aplicación, que EscuchadorWebAries carga al arrancar. -->
<beans xmlns="http://www.springframework.org/schema/beans"
	xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
	xsi:schemaLocation="http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans.xsd">

	<!-- Origen de datos de la aplicación (la base de datos de configuracion.properties) -->
	<bean id="dataSource" class="es.synonia.aries.persistencia.PersistenciaUtil" factory-method="getDataSource"/>

</beans>
